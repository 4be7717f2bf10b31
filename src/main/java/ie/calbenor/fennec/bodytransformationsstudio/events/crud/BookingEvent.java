package ie.calbenor.fennec.bodytransformationsstudio.events.crud;

import ie.calbenor.fennec.bodytransformationsstudio.models.Booking;

/**
 * Carries a saved booking model; exposed only through getBooking.
 */
public class BookingEvent {
    /**
     * Stored as passed; the constructor accepts null.
     */
    private Booking booking;

    public BookingEvent(Booking pBooking){
        booking = pBooking;
    }

    public Booking getBooking(){
        return booking;
    }

}
