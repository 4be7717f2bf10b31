package ie.calbenor.fennec.bodytransformationsstudio.events.crud;

import ie.calbenor.fennec.bodytransformationsstudio.models.Facility;

/**
 * Event carrying a Facility, kept in a private field with no setter and read through getFacility.
 */
public class FacilityEvent {

    private Facility facility;

    public FacilityEvent(Facility pFacility){
        facility = pFacility;
    }

    public Facility getFacility(){
        return facility;
    }
}
