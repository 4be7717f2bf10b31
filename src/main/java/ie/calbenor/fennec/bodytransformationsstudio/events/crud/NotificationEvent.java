/*
 * Event carrying a Notification in a public field assigned by the constructor.
 */
package ie.calbenor.fennec.bodytransformationsstudio.events.crud;

import ie.calbenor.fennec.bodytransformationsstudio.models.Notification;

public class NotificationEvent {

    public Notification notification;

    public NotificationEvent(Notification pNotification){
        notification = pNotification;
    }

}
