package ie.calbenor.fennec.bodytransformationsstudio.conversations.models;

/**
 * One message as the chat screen shows it: its text, whether the current user sent it, the
 * sender's name and the formatted time.
 */
public class ChatMessage {
    /**
     * A plain holder with no checks; from may be null, and the chat row then hides the name.
     */
    private String message;
    private boolean me;
    private String from;
    private String date;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
