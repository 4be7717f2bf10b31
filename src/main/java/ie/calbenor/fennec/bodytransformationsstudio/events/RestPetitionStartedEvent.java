package ie.calbenor.fennec.bodytransformationsstudio.events;

/**
 * Event carrying a message when a REST petition has started.
 */
public class RestPetitionStartedEvent {

    public String message;

    public RestPetitionStartedEvent(String pMessage){
        message = pMessage;
    }
}
