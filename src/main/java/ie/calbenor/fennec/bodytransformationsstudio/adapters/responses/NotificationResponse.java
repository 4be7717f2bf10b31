/*
 * Gson target adding one Notification to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.Notification;

public class NotificationResponse extends SimpleResponse {
    /**
     * The key is "PushNotification", not the field name, so a reply keyed "Notification" would
     * leave this null.
     */
    @Expose
    @SerializedName("PushNotification")
    public Notification notification;
}
