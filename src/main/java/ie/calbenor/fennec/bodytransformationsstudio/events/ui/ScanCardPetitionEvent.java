package ie.calbenor.fennec.bodytransformationsstudio.events.ui;

/**
 * This event is posted when a user trying to get registered requested to self scan his loyalty card
 */

public class ScanCardPetitionEvent {
}
