/*
 * Gson target adding one Announcement to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.Announcement;

public class AnnouncementResponse extends SimpleResponse {
    /**
     * The key is the capitalised "Announcement"; a reply without it leaves the field null.
     */
    @SerializedName("Announcement")
    @Expose
    public Announcement announcement;
}
