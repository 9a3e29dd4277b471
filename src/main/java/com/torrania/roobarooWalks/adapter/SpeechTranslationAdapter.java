/*
 * Shows saved translation pairs, each with the source text, the translated text and a favourite
 * star. Tapping the star flips the model's favourite flag and writes that row through
 * DatabaseHandler. Tapping the card sets the shared Speech engine to the row's locale and speaks
 * the translated text. One loading dialog field serves all rows and is rebuilt on every bind, so a
 * click always uses the dialog built most recently.
 */
package com.torrania.roobarooWalks.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrania.roobarooWalks.Database.DatabaseHandler;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.SpeechTranslationModel;
import com.torrania.roobarooWalks.utility.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.gotev.speech.Speech;
import net.gotev.speech.TextToSpeechCallback;

public class SpeechTranslationAdapter extends RecyclerView.Adapter<SpeechTranslationAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView cvContainer;
        private TextView tvFromText;
        private TextView tvToText;
        ImageView ivFvrt;

        public ViewHolder(View view) {
            super(view);
            tvFromText = view.findViewById(R.id.tvFromText);
            tvToText = view.findViewById(R.id.tvToText);
            ivFvrt = view.findViewById(R.id.ivFvrt);
            cvContainer = view.findViewById(R.id.cvContainer);
        }
    }

    List<String> CheckValue = new ArrayList<>();
    /**
     * One dialog for the whole adapter, replaced on each bind rather than kept per row.
     */
    MyDialog speechLoading;
    private List<SpeechTranslationModel> translations;
    private Context context;
    int row_index;

    public SpeechTranslationAdapter(Context context, List<SpeechTranslationModel> translations) {
        this.translations = translations;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sppechtranslation, parent, false);
        return new ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SpeechTranslationModel model = translations.get(position);
        holder.tvFromText.setText(model.getFromText());
        holder.tvToText.setText(model.getToText());

        // The star is set on every bind, because a recycled view keeps the image of its last item.
        if (model.getFvrt()) {
            holder.ivFvrt.setImageResource(R.drawable.ic_star_fill);
        } else {
            holder.ivFvrt.setImageResource(R.drawable.ic_star_blank);
        }

        speechLoading = new MyDialog(context, 19, null);
        setOnClickListeners(holder, model, position);

    }

    @Override
    public int getItemCount() {
        return translations.size();
    }


    private void setOnClickListeners(final ViewHolder holder, final SpeechTranslationModel model, final int position) {

        holder.ivFvrt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon is picked from the flag before it is flipped. For example, false shows
                // the filled star, then setFvrt(true) is saved.
                if (model.getFvrt()) {
                    holder.ivFvrt.setImageResource(R.drawable.ic_star_blank);
                } else {
                    holder.ivFvrt.setImageResource(R.drawable.ic_star_fill);
                }

                //Set model :
                translations.get(position).setFvrt(!model.getFvrt());

                // A new handler is made on each tap, and updateTranslation stores the changed
                // model.
                DatabaseHandler db = new DatabaseHandler(context);
                db.updateTranslation(translations.get(position));


            }
        });

        holder.cvContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The loading dialog stays up until speech starts or fails; onStart or onError hides it.
                speechLoading.show();

                // Read through the bound position, so it assumes the list has not shifted since
                // this row was bound.
                String locale = translations.get(position).getLocale();

                // The Locale is built from the stored language string and set before say(), so the
                // voice matches that language.
                Speech.getInstance().setLocale(new Locale(locale));

                // The spoken text is the trimmed text on screen, not read again from the model.
                Speech.getInstance().say(holder.tvToText.getText().toString().trim(),
                        new TextToSpeechCallback() {
                            @Override
                            public void onStart() {
                                speechLoading.hide();

                            }

                            // Nothing left to do here, because onStart already hid the dialog.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError() {
                                speechLoading.hide();
                                Toast.makeText(context, "TTS onError", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

    }

}
