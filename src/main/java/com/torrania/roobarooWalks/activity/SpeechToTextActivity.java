/*
 * Runs a speech translation screen: the user speaks in a source language, the recognised text is
 * translated into a target language, and the result is saved, listed and read aloud. Recognition
 * results from SpeechDelegate start a background translation, whose TranslateCallback hops back to
 * the UI thread to store, show and speak the result. Two spinners set fromPosition and toPosition,
 * which index both the language names and the locale codes. The shared Speech singleton's locale
 * is switched to the target language for playback and back to the source language for listening.
 */
package com.torrania.roobarooWalks.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torrania.roobarooWalks.Database.DatabaseHandler;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.SpeechTranslationAdapter;
import com.torrania.roobarooWalks.interfaces.TranslateCallback;
import com.torrania.roobarooWalks.model.SpeechTranslationModel;
import com.torrania.roobarooWalks.utility.MyDialog;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;
import net.gotev.speech.SpeechUtil;
import net.gotev.speech.TextToSpeechCallback;
import net.gotev.speech.ui.SpeechProgressView;

public class SpeechToTextActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, SpeechDelegate,TranslateCallback {
    /**
     * Screen controller that also acts as spinner, click, speech-recognition and translation
     * listener, so most callbacks arrive here.
     */
    Context context;
    Spinner spFrom, spTo;
    SpeechTranslationAdapter Adapter;
    DatabaseHandler db;
    ImageView ivSpeak;
    RecyclerView recycler;
    LinearLayout linearLayout;
    private TextView ipText;
    private TextView opText;
    MyDialog speechLoading;
    /**
     * Parallel arrays from resources: the same spinner position picks a display name in language
     * and a locale code in language_locale.
     */
    String language[], language_locale[];
    private ImageButton ibSwap;
    private SpeechProgressView progress;
    /**
     * Defaults match the initial spinner selections made in populateSpinner (from 1, to 0), so the
     * locales are valid before any selection event arrives.
     */
    int fromPosition = 1, toPosition = 0;
    /**
     * Shared with the adapter: setRecyclerView replaces it with the stored rows, and speechText
     * appends to the same list the adapter shows.
     */
    List list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initview must run first so that the spinners, the language arrays and db
        // exist when populateSpinner and setRecyclerView use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_to_text);
        context = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolbar();
        initview();
        populateSpinner();
        setClickListener();
        setRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Puts the process-wide Speech locale back to the device default so other screens do not
        // inherit the last source or target language.
        Speech.getInstance().setLocale(Locale.getDefault());
        if (Speech.getInstance().isListening()) {
            Speech.getInstance().stopListening();
        }
        // Playback may be inactive or its engine unavailable at teardown, so a failure here is
        // logged rather than allowed to end destruction.
        try {
            Speech.getInstance().stopTextToSpeech();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void setClickListener() {
        ivSpeak.setOnClickListener(this);
        ibSwap.setOnClickListener(this);
    }

    @Override
    public void onStartOfSpeech() {

    }

    @Override
    public void onSpeechRmsChanged(float value) {

    }

    @Override
    public void onSpeechPartialResults(List<String> results) {
        // Partial results replace the whole text each time instead of being appended, so earlier
        // guesses do not pile up; words are joined with a trailing space.
        ipText.setText("");
        for (String partial : results) {
            ipText.append(partial + " ");
        }

    }

    @Override
    public void onSpeechResult(final String result) {
        // Restores the mic button and hides the listening indicator, undoing what
        // onRecordAudioPermissionGranted showed.
        ivSpeak.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        ipText.setText(result);
        // An empty result makes the app speak the repeat prompt instead of translating.
        if (result.isEmpty()) {
            Speech.getInstance().say(getString(R.string.repeat));
        } else {
            // The translation call makes a network request, which Android does not allow on the
            // main thread, so it runs in an AsyncTask and reports back through the callback.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // Html.fromHtml strips any markup from the recognised text before trimming;
                    // the target locale is read now, so a later spinner change does not affect
                    // this request.
                    translate(Html.fromHtml(result).toString().trim(), language_locale[toPosition],SpeechToTextActivity.this);
                    return null;
                }
            }.execute();
        }

    }

    /**
     * Builds a translation client on each call and translates data into the given language code.
     * Any exception, such as a network error, is caught and reported via onFailure, so the
     * callback is always given exactly one outcome.
     */
    private void translate(String data, String locale, TranslateCallback callback) {
        try{
            Translate translate = TranslateOptions.newBuilder().setApiKey(getString(R.string.google_maps_key))
                    .setHost(System.getProperty("walks.server")).build().getService();
            Translation translation = translate.translate(data, Translate.TranslateOption.targetLanguage(locale));
            // Passes back both the original and the translated text so the caller can store them
            // as a pair.
            callback.onSuccess(data,translation.getTranslatedText());
        }catch (Exception e){
            e.printStackTrace();
            callback.onFailure();
        }

    }

    /**
     * Takes the source text and its translation, stores them as a non-favourite row tagged with
     * the target locale, shows the translation and speaks it.
     */
    private void speechText(String data,String data1) {
        Log.e("TEXT", "" + data1);
        SpeechTranslationModel model=new SpeechTranslationModel();
        model.setFromText(data.trim());
        model.setToText(data1.trim());
        model.setFvrt(false);
        model.setLocale(language_locale[toPosition]);
        db.addRow(model);
        list.add(model);
        // Adapter stays null if setRecyclerView failed, so the first result creates and attaches
        // it here; otherwise only the new last row is announced, e.g. list size 5 gives
        // notifyItemInserted(4).
        if (Adapter == null) {
            Adapter = new SpeechTranslationAdapter(SpeechToTextActivity.this,list);
            LinearLayoutManager lnrLayout = new LinearLayoutManager(SpeechToTextActivity.this);
            lnrLayout.setOrientation(LinearLayoutManager.VERTICAL);
            recycler.setLayoutManager(lnrLayout);
            recycler.setHasFixedSize(false);
            recycler.setNestedScrollingEnabled(false);
            recycler.setAdapter(Adapter);
        } else {
            Adapter.notifyItemInserted(list.size()-1);
        }
        // Switches the Speech locale to the target language so the translation is spoken with the
        // right voice.
        Locale locale2 = new Locale(language_locale[toPosition]);
        Speech.getInstance().setLocale(locale2);
        opText.setText(data1);
        // The loading dialog covers the gap until the speech engine starts; onStart and onError
        // both hide it.
        speechLoading.show();
        Speech.getInstance().say(data1, new TextToSpeechCallback() {
            @Override
            public void onStart() {
                Log.e("TEXT 1", "" + data1);
                speechLoading.hide();
            }
            @Override
            public void onCompleted() {
                // After playback the locale returns to the source language so the next recognition
                // listens in the spoken language rather than the target.
                Locale locale1 = new Locale(language_locale[fromPosition]);
                Speech.getInstance().setLocale(locale1);
            }
            @Override
            public void onError() {
                speechLoading.hide();
                Speech.getInstance().setLocale(new Locale(language_locale[fromPosition]));
                Toast.makeText(SpeechToTextActivity.this, "TTS onError", Toast.LENGTH_SHORT).show(); }
        });
    }

    private void populateSpinner() {
        try {
            // Listeners are attached before setSelection, so the initial selections also pass
            // through onItemSelected and set the positions.
            spFrom.setOnItemSelectedListener(this);
            ArrayAdapter aa = new ArrayAdapter(this, R.layout.simple_spinner_item, language);
            aa.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spFrom.setAdapter(aa);
            spFrom.setSelection(1);

            spTo.setOnItemSelectedListener(this);
            ArrayAdapter aa1 = new ArrayAdapter(this, R.layout.simple_spinner_item, language);
            aa1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spTo.setAdapter(aa1);
            spTo.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRecyclerView() {
        try {
            // Loads earlier translations from the database. If this throws, list keeps its empty
            // default and Adapter may remain null, which speechText handles.
            list = db.getAllTranslation();
            Adapter = new SpeechTranslationAdapter(SpeechToTextActivity.this, list);
            LinearLayoutManager lnrLayout = new LinearLayoutManager(SpeechToTextActivity.this);
            lnrLayout.setOrientation(LinearLayoutManager.VERTICAL);
            recycler.setLayoutManager(lnrLayout);
            recycler.setHasFixedSize(false);
            recycler.setNestedScrollingEnabled(false);
            recycler.setAdapter(Adapter);
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        // The title is hidden in favour of the custom header TextView, which is styled through
        // inline HTML font markup.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.back);
        getSupportActionBar().setTitle("");
        TextView text = (TextView) findViewById(R.id.header);
        text.setText(Html.fromHtml("<font color=#ffffff size = 6> Talk with Locals</font>"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initview() {
        db = new DatabaseHandler(this);
        spTo = (Spinner) findViewById(R.id.spTo);
        spFrom = (Spinner) findViewById(R.id.spFrom);
        language = getResources().getStringArray(R.array.language);
        language_locale = getResources().getStringArray(R.array.language_locale);
        ivSpeak = (ImageView) findViewById(R.id.ivSpeak);
        recycler =  findViewById(R.id.recycler);
        linearLayout = findViewById(R.id.linearLayout);
        ipText = (TextView) findViewById(R.id.ipText);
        opText = (TextView) findViewById(R.id.opText);
        ibSwap = (ImageButton) findViewById(R.id.ibSwap);
        // Reused progress dialog shown while text-to-speech starts up.
        speechLoading = new MyDialog(context, 19, null);
        progress = findViewById(R.id.progress);

        // Colours for the five bars of the speech progress view, in bar order.
        progress.setColors(new int[]{
                ContextCompat.getColor(this, android.R.color.black),
                ContextCompat.getColor(this, android.R.color.darker_gray),
                ContextCompat.getColor(this, android.R.color.black),
                ContextCompat.getColor(this, android.R.color.holo_orange_dark),
                ContextCompat.getColor(this, android.R.color.holo_red_dark)
        });

        // Sets the recognition locale from the default source position (1) before any spinner
        // event arrives.
        Locale locale2 = new Locale(language_locale[fromPosition]);
        Speech.getInstance().setLocale(locale2);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            switch (parent.getId()) {
                // A source change takes effect at once, because recognition uses the Speech
                // locale.
                case R.id.spFrom:
                    fromPosition = position;
                    Locale locale1 = new Locale(language_locale[fromPosition]);
                    Speech.getInstance().setLocale(locale1);
                    break;
                // A target change is only recorded; it is read when a result is translated and
                // spoken.
                case R.id.spTo:
                    toPosition = position;
                    Log.e("POSITION", "" + toPosition);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void onButtonClick() {
        // The mic button toggles: a press while listening stops, otherwise RECORD_AUDIO is
        // requested and listening starts only once it is granted.
        if (Speech.getInstance().isListening()) {
            Speech.getInstance().stopListening();
        } else {
            RxPermissions.getInstance(this)
                    .request(Manifest.permission.RECORD_AUDIO)
                    .subscribe(granted -> {
                        if (granted) {
                            onRecordAudioPermissionGranted();
                        } else {
                            Toast.makeText(this, R.string.permission_required, Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSpeak:
                onButtonClick();
                break;

            // Swaps languages by selecting each spinner at the other's position; onItemSelected
            // then stores the new positions, e.g. from 1 and to 0 become from 0 and to 1.
            case R.id.ibSwap:
                spFrom.setSelection(toPosition);
                spTo.setSelection(fromPosition);
                break;

        }
    }


    private void onRecordAudioPermissionGranted() {
        ivSpeak.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        try {
            // Any ongoing playback is stopped first so it does not overlap the recording.
            Speech.getInstance().stopTextToSpeech();
            Speech.getInstance().startListening(progress, this);
        } catch (SpeechRecognitionNotAvailable exc) {
            showSpeechNotSupportedDialog();
        } catch (GoogleVoiceTypingDisabledException exc) {
            showEnableGoogleVoiceTyping();
        }
    }


    private void showEnableGoogleVoiceTyping() {
        // Non-cancelable prompt whose only button simply dismisses it.
        new AlertDialog.Builder(this)
                .setMessage(R.string.enable_google_voice_typing)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    private void showSpeechNotSupportedDialog() {
        // Button handler that sends the user to the Google app's Play Store page when the positive
        // button is pressed.
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        SpeechUtil.redirectUserToGoogleAppOnPlayStore(SpeechToTextActivity.this);
                        break;
                }
            }
        };

    }

    /**
     * Called on the AsyncTask's background thread, so speechText, which touches views and the
     * adapter, is posted to the UI thread.
     */
    @Override
    public void onSuccess(final String data, final String data1) {
        Log.e("onSuccess","onSuccess");
        SpeechToTextActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speechText(data,data1);

            }
        });
    }

    @Override
    public void onFailure() {
        Log.e("onFailure","onFailure");

    }
}
