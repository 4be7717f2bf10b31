/*
 * Displays one notification: its HTML message rendered as styled text and its creation time, both
 * in light styling. The caller must assign the public notification field before the view is
 * created, because onCreateView dereferences it. The fragment is on the Core bus only while
 * resumed.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Notification;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;

import java.text.SimpleDateFormat;

import javax.inject.Inject;

public class NotificationDetail extends Fragment {

    @InjectView(R.id.notification_date)
    ProfileContentText date;

    @InjectView(R.id.notification_message)
    ProfileContentText message;

    public Notification notification;

    @Inject
    public NotificationDetail() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Core.instance.bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Core.instance.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.notification_detail, container, false);
        ButterKnife.inject(this, v);

        // A null notification throws NullPointerException here; fromHtml converts the message's
        // markup into styled text.
        message.setText(Html.fromHtml(notification.message));
        message.setLight();

        // The pattern gives the full weekday, the day, a short month, the literal word "at", then
        // 12-hour time with an AM/PM marker; a newline is appended after it.
        SimpleDateFormat format = new SimpleDateFormat("EEEE dd MMM 'at' hh:mm a");
        date.setText(format.format(notification.created) + "\n");
        date.setLight();

        return v;
    }
}
