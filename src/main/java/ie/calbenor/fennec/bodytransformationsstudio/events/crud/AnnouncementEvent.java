package ie.calbenor.fennec.bodytransformationsstudio.events.crud;

import ie.calbenor.fennec.bodytransformationsstudio.models.Announcement;

/**
 * Event carrying a single Announcement in a public field set by the constructor.
 */
public class AnnouncementEvent {

    public Announcement announcement;

    public AnnouncementEvent(Announcement pAnnouncement){
        announcement = pAnnouncement;
    }
}
