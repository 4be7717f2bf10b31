package ie.calbenor.fennec.bodytransformationsstudio.events.crud;

/**
 * Empty event type with no fields; only its type carries meaning.
 */
public class ColorEvent {
}
