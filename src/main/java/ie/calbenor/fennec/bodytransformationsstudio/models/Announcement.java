/*
 * Announcement read from JSON and kept in the local database, linked to the current branch and its
 * author. save turns the JSON author into a stored User reference, stores the row and posts an
 * AnnouncementEvent on the bus. getPic builds a preview image URL from the type: a storage path
 * under the branch for images, a YouTube thumbnail built from getVideoId for videos.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.AnnouncementEvent;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.util.Date;

public class Announcement
        implements IModel {
    private static RuntimeExceptionDao<Announcement, String> dao = Core.instance.getDao(Announcement.class);
    @Expose
    @SerializedName("_id")
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public Date created;

    @Expose
    @DatabaseField
    public Type type;

    @Expose
    @DatabaseField
    public String caregory;

    @Expose
    @DatabaseField
    public String title;

    @Expose
    @DatabaseField
    public String content;

    @Expose
    @DatabaseField
    public String videoUrl;

    /**
     * Filled from the JSON author key but not stored; save turns it into the stored author
     * reference.
     */
    @Expose
    @SerializedName("author")
    public Author user;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public User author;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    @Expose
    @DatabaseField
    public boolean active;

    public void save() {
        branch = Core.instance.branch;
        // When no User with that id is stored, a new User holding only the id is used; for a
        // foreign field ORMLite stores just that id.
        if (user != null) {
            author = Core.instance.getDao(User.class).queryForId(user.userId);
            if (author == null) {
                author = new User();
                author.id = user.userId;
            }
        }
        dao.createOrUpdate(this);
        Core.instance.bus.post(new AnnouncementEvent(this));
    }

    public void delete() {
        dao.delete(this);
    }

    public String getPic(Core core) {
        String image = null;
        core.getResources();
        // A null type, like any other type, leaves the image null.
        if (type != null) switch (type) {
            case IMAGE:
                // Example: branch id b1 and announcement id a1 give awsUrl, environment, a slash,
                // namespace, then /branches/b1/announcements/a1/default.png.
                image = Core.instance.awsUrl + Core.instance.environment + "/" + Core.instance.namespace + "/branches" + "/" + Core.instance.branch.id + "/announcements/" + this.id + "/default.png";
                break;
            case VIDEO:
                image = "http://img.youtube.com/vi/" + getVideoId() + "/hqdefault.jpg";
                break;
        }
        Log.i("Announcement", "Announcement Image: " + image);
        return image;
    }

    public String getVideoId() {
        String id = null;

        // Everything after the last ?v= is taken, so watch?v=abc123 gives abc123; this form is
        // checked first, so a youtu.be link that also holds ?v= uses it too.
        if (videoUrl != null && videoUrl.contains("?v=")) {
            id = videoUrl.substring(videoUrl.lastIndexOf("?v=") + 3);
        } else if (videoUrl != null && videoUrl.contains("youtu.be")) {
            // Takes the last path segment, so youtu.be/abc123 gives abc123; split drops trailing
            // empty strings, so a trailing slash still gives abc123. Any other URL gives null.
            String parts[] = videoUrl.split("/");

            id = parts[parts.length - 1];
        }

        return id;
    }

    @Override
    public String toString() {
        return this.title;
    }

    public static class Author {
        /**
         * Only the user id is read from the author JSON; Gson can build it through the public
         * no-argument constructor.
         */
        @Expose
        String userId;

        public Author() {
        }
    }

    public enum Type {
        IMAGE,
        VIDEO
    }
}
