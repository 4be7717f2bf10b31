package ie.calbenor.fennec.bodytransformationsstudio.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;

import timber.log.Timber;

public class PushListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Null when the payload has no "message" key; a null then flows through to the
        // notification text.
        String msg = data.getString("message");
        Log.d(TAG, "PUSH From: " + from);
        Log.d(TAG, "PUSH Message: " + msg);

        // Topic messages get no special handling; they are notified exactly like direct messages.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        }

        sendNotification(msg);

    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message) {
        // CLEAR_TOP brings an existing dashboard to the front instead of stacking another copy
        // above it.
        Intent intent = new Intent(this, DashBoardView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT mean the pending intent can be fired only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_ONE_SHOT);

        Timber.d("PUSH MESSAGE ->" + message);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The title reads Core.instance.branch.name, so a push arriving before a branch is set
        // throws here.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(Core.instance.branch.name)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 makes each new push replace the previous notification rather than add
        // one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
