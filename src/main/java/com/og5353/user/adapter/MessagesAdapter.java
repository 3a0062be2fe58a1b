/*
 * Adapts a list of MessageObject entries to a RecyclerView, showing each entry's content text in a
 * row built from messages_item_layout. The RecyclerView calls getItemCount to size the list,
 * onCreateViewHolder to build rows and onBindViewHolder to fill a row for a position. The adapter
 * keeps the caller's list itself, not a copy.
 */
package com.og5353.user.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.og5353.user.R;
import com.og5353.user.utils.MessageObject;

import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessagesViewHolder> {

    private Context context;
    List<MessageObject> messages;
    Typeface OpenSans_Bold, OpenSans_Regular,Roboto_Bold,Roboto_Medium,Roboto_Regular;

    public MessagesAdapter(List<MessageObject> messages, Context context) {
        this.context = context;

        OpenSans_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf");
        Roboto_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf");
        Roboto_Medium = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf");
        Roboto_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf");

        this.messages = messages;
    }

    @Override
    public MessagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, while the
        // parent still supplies the layout params for the row's root.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messages_item_layout, parent, false);
        return new MessagesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MessagesViewHolder holder, int position) {
        // Reads the entry each time a row is bound, so a reused holder shows the text of the item
        // now at that position.
        holder.messageContent.setText(messages.get(position).content);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so no rows are bound.
        return messages.size();
    }

    public static class MessagesViewHolder extends RecyclerView.ViewHolder {

        TextView messageContent;

        MessagesViewHolder(View itemView) {
            super(itemView);
            // Looks up the text view once per holder, so binding a row does not search the layout
            // again.
            messageContent = itemView.findViewById(R.id.message_content);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
