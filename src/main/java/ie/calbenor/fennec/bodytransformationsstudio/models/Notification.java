/*
 * Stores a pushed notification in the local table and, unless it has been viewed, also shows it as
 * an Android system notification. save resolves the branch, builds and shows the alert, writes the
 * row and posts a NotificationEvent, in that order. Tapping the alert opens DashBoardView with the
 * notifications feature selected. Any exception inside save is logged and stops the remaining
 * steps, so the row may go unstored.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.NotificationEvent;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;

import java.util.Date;

import timber.log.Timber;

@DatabaseTable
public class Notification<T> implements IModel {

    public static enum Type{
        broadcast,
        crud_task,
        asset_refresh
    }

    /**
     * Filled from the JSON message key and never stored; the stored text is the separate message
     * field, which becomes the alert body.
     */
    @Expose
    @SerializedName("message")
    public T content;

    @Expose
    @DatabaseField
    public Type type;


    /**
     * Only used by save to look up the stored Branch; the value itself is not kept in the table.
     */
    @Expose
    public String branchId;


    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    @Expose
    @DatabaseField(canBeNull = true,dataType = DataType.DATE_LONG)
    public Date created;

    @Expose
    @SerializedName("_id")
    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public boolean read;

    @DatabaseField
    public boolean viewed;

    @DatabaseField
    public String message;

    private  static RuntimeExceptionDao<Notification,String> dao = Core.instance.getDao(Notification.class);


    @Override
    public void delete() {
        dao.delete(this);
    }

    @Override
    public void save() {
        try {

            Context context = Core.instance.getApplicationContext();
            // An explicit branchId wins, even if the lookup returns null; otherwise an existing
            // branch is kept and only a missing one falls back to the current branch.
            if(branchId != null){
                branch = Core.instance.getDao(Branch.class).queryForId(branchId);
            }else if(branch == null){
                branch = Core.instance.branch;
            }
            // viewed alone decides whether the alert is shown; read plays no part here.
            if(!viewed) {

                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(Core.instance);
                // The title always uses the current branch's name, not the branch resolved above.
                if(type.equals(Type.broadcast)) {
                    notificationBuilder.setSmallIcon(R.drawable.icon_notification);
                    notificationBuilder.setContentTitle(Core.instance.branch.name + " Broadcast");
                }else{
                    notificationBuilder.setSmallIcon(R.drawable.icon_profile);
                    notificationBuilder.setContentTitle(Core.instance.branch.name + " Notification");
                }
                notificationBuilder.setContentText(message);
                notificationBuilder.setSound(alarmSound);

                NotificationManager notificationManager =
                        (NotificationManager) Core.instance.getSystemService(Context.NOTIFICATION_SERVICE);
                android.app.Notification noti = notificationBuilder.build();
                Intent notificationIntent = new Intent(context, DashBoardView.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing dashboard to the front instead of
                // stacking a new one.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationIntent.putExtra("FEATURE", R.string.notifications);

                // Every alert uses request code 0 with FLAG_UPDATE_CURRENT, so all of them share
                // one PendingIntent whose extras follow the latest.
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                noti.contentIntent = pIntent;
                noti.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
                // The id's hash is the notification id, so saving the same notification again
                // replaces its earlier alert rather than adding one.
                notificationManager.notify(id.hashCode(), noti);
            }




            dao.createOrUpdate(this);
            Core.instance.bus.post(new NotificationEvent(this));
        }catch(Exception ex){
            Timber.e(ex.getMessage());
        }
    }

    @Override
    public String toString() {
        return message;
    }
}
