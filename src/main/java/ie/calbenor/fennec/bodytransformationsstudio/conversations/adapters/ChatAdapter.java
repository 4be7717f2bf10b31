/*
 * Renders a list of ChatMessage objects as chat rows for a ListView. getView reads each message
 * through getItem and styles the row by isMe(). add appends to the same list the adapter reads, so
 * a new message shows once the list view is told the data changed.
 */
package ie.calbenor.fennec.bodytransformationsstudio.conversations.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.ChatMessage;

import java.util.List;

/**
 * Chat bubbles: the current user's messages on the right, the others' on the left with the
 * sender's name.
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so additions made by the caller or through add both reach the
     * rows.
     */
    private final List<ChatMessage> messages;
    private final LayoutInflater inflater;

    public ChatAdapter(Context context, List<ChatMessage> messages) {
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    public void add(ChatMessage message) {
        messages.add(message);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous message's state, which is why every view below
        // is set on each call, visibility included.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.chat_message, parent, false);
        ChatMessage message = getItem(position);

        LinearLayout bubble = (LinearLayout) row.findViewById(R.id.bubble);
        ((LinearLayout) row).setGravity(message.isMe() ? Gravity.RIGHT : Gravity.LEFT);
        bubble.setBackgroundColor(message.isMe() ? 0xFFBBDEFB : 0xFFEEEEEE);

        TextView from = (TextView) row.findViewById(R.id.from);
        from.setText(message.getFrom());
        // The sender line shows only for other people's messages with a known sender; a null
        // sender hides it.
        from.setVisibility(message.isMe() || message.getFrom() == null ? View.GONE : View.VISIBLE);
        ((TextView) row.findViewById(R.id.message)).setText(message.getMessage());
        ((TextView) row.findViewById(R.id.date)).setText(message.getDate());
        return row;
    }
}
