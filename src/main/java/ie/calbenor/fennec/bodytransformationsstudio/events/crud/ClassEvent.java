package ie.calbenor.fennec.bodytransformationsstudio.events.crud;

import ie.calbenor.fennec.bodytransformationsstudio.models.Event;

/**
 * Event carrying an Event model, held privately and read back only through getEvent.
 */
public class ClassEvent {
    private Event event;

    public ClassEvent(Event pEvent){
        event = pEvent;
    }

    public Event getEvent(){
        return event;
    }

}
