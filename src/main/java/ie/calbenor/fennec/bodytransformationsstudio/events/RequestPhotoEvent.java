/*
 * Event asking for a photo, carrying the file location to use.
 */
package ie.calbenor.fennec.bodytransformationsstudio.events;

import java.io.File;

public class RequestPhotoEvent {
    public File location;
    public RequestPhotoEvent(File pLocation){
        location=pLocation;
    }
}
