/*
 * Feeds a RecyclerView with chat messages from a list it shares with its creator instead of
 * copying. onCreateViewHolder inflates one item layout per holder, and ViewHolder keeps that row's
 * container, text and picture views. onBindViewHolder then sets the side, the colour and which of
 * text and picture show for the message at each position. add appends and reports only the new
 * last position, so messages put straight into the shared list need their own notify call.
 */
package com.torrania.roobarooWalks.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.model.ChatMessage;

import java.util.List;

/**
 * Booking chat bubbles: the user's messages on the right, the other side's on the left. The list
 * is kept by reference, so FragmentBook's own additions show after a notify.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder> {
    private List<ChatMessage> list;
    private Context context;

    public ChatMessageAdapter(Context context, List<ChatMessage> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends to the shared list, then reports the new item at size minus one; with two messages
     * already shown, the new one is position 2.
     */
    public void add(ChatMessage message) {
        list.add(message);
        notifyItemInserted(list.size() - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChatMessage message = list.get(position);
        // Side, colour and both visibilities are set on every bind because holders are reused;
        // dropping an else branch would leave an earlier message's text or picture in the row.
        holder.container.setGravity(message.isMine() ? Gravity.END : Gravity.START);
        int color = message.isMine() ? R.color.colorPrimaryLight : R.color.white;
        holder.text.setBackgroundColor(context.getResources().getColor(color));
        holder.image.setBackgroundColor(context.getResources().getColor(color));

        if (message.getContent() != null && !message.getContent().isEmpty()) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(message.getContent());
        } else {
            holder.text.setVisibility(View.GONE);
        }
        // A picture shows for image messages and for any message that carries an image URL.
        if (message.isImage() || (message.getImage() != null && !message.getImage().isEmpty())) {
            holder.image.setVisibility(View.VISIBLE);
            // AQuery loads the URL with memory and file caching on, a target width of 300 and
            // default_img as the fallback picture.
            new AQuery(context).id(holder.image).image(message.getImage(), true, true, 300, R.mipmap.default_img);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView text;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            // A view of another type under any of these ids throws ClassCastException here when
            // the row is created.
            container = (LinearLayout) itemView.findViewById(R.id.chat_container);
            text = (TextView) itemView.findViewById(R.id.chat_text);
            image = (ImageView) itemView.findViewById(R.id.chat_image);
        }
    }
}
