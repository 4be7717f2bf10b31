package ie.calbenor.fennec.bodytransformationsstudio.events.ui;

/**
 * This event is posted when a user trying to get registered self scanned his loyalty card
 */
public class CardScannedEvent {
    /**
     * False when the self scan did not succeed; message then carries the text to show.
     */
    public boolean scanned;
    public String message;

    public CardScannedEvent(boolean scanned, String message) {
        this.scanned = scanned;
        this.message = message;
    }
}
