/*
 * Handles incoming Google Cloud Messaging intents on the IntentService worker thread. onCreate
 * takes the application object as Core, and onHandleIntent asks GCM for the intent's message type.
 * Send-error and deleted messages are only logged. A regular message with a non-empty extras
 * bundle calls core.requestSync(), and any other type is ignored. The IntentService lifecycle runs
 * onCreate before any onHandleIntent call, so core is set by the time a message arrives.
 */
package ie.calbenor.fennec.bodytransformationsstudio.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import javax.inject.Inject;

import timber.log.Timber;

public class GcmIntentService extends IntentService {
	public static final int BROADCAST_ID = 1;
	
	NotificationCompat.Builder notificationBuilder;
	private NotificationManager mNotificationManager;
	
	private Intent intent;

	private int eventid = -1;


	Core core;
	
	@Inject
	public GcmIntentService() {
		// IntentService uses this name for its worker thread.
		super("GcmIntentService");
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		
		// The application class must be Core, or this cast throws ClassCastException when the
		// service starts.
		core = (Core) getApplicationContext();
		
		
	}

	@Override
    protected void onHandleIntent(Intent intent) {
		this.intent = intent;
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; message types not
             * handled here are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                Timber.i("Received: " + extras.toString());

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
            	Timber.i("Received: " + extras.toString());

            	// A regular GCM message triggers a sync.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
            	core.requestSync();
            	
            }
        }
	}
}
