/*
 * Shows one stored announcement: onCreate loads it by the id in the fragment arguments through the
 * Core application's DAO, then onCreateView binds the views, fills in title, HTML description and
 * image, and for videos hides the image and opens the YouTube standalone player. Both callbacks
 * share the announcement field, so onCreate must succeed first.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Announcement;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public class AnnouncementDetail extends Fragment {

    @InjectView(R.id.description)
    GlofoxTextView description;

    @InjectView(R.id.background)
    GlofoxImage background;

    @InjectView(R.id.name)
    GlofoxTextView title;


    Announcement announcement;


    Core core;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be a Core, or this cast fails.
        core = (Core) this.getActivity().getApplicationContext();
        String annId = getArguments().getString("announcementId");
        if (annId == null) {
            throw new IllegalArgumentException("You need to specify the announcementId");
        }
        announcement = core.getDao(Announcement.class).queryForId(annId);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.general_detail, container, false);

        // The injected fields are null until this runs, so it must come before any use of them.
        ButterKnife.inject(this, view);

        title.setText(announcement.title);
        title.setBold();

        // Html.fromHtml turns the content into styled text, and LinkMovementMethod makes its links
        // respond to taps.
        description.setText(Html.fromHtml(announcement.content));
        description.setLinksClickable(true);
        description.setMovementMethod(LinkMovementMethod.getInstance());
        description.setLight();

        background.setImage(announcement.getPic(core));

        if (announcement.type == Announcement.Type.VIDEO) {

            //show youtube

            background.setVisibility(View.GONE);

            // The player runs as a separate activity with the key from the google_token resource,
            // and is started each time the view is created.
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                    this.getActivity(),
                    getString(R.string.google_token), announcement.getVideoId());
            startActivity(intent);
        }


        return view;
    }


    private interface YoutubeRest {
        @GET("/{code}?alt=json")
        Response getUrl(@Path("code") String code);
    }
}
