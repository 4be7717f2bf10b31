/*
 * Event carrying the file of a photo that has been taken.
 */
package ie.calbenor.fennec.bodytransformationsstudio.events;

import java.io.File;

public class PhotoTakenEvent {

    public File file;

    public PhotoTakenEvent(File file){
        this.file=file;
    }
}
