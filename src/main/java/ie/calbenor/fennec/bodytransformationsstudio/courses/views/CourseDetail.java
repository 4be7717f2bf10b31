/*
 * Shows one course as a flippable card. onCreateView inflates and binds the card, styles it and
 * sets the buy button's first state. It then loads the course named by the required courseId
 * argument and, on the UI thread, fills in the title, the description, the images and the
 * schedules that haven't ended yet. Once the course is in, several controls flip the card, the
 * back option steps the slider, and for courses allowing guests a label opens a dialog. The guest
 * total chosen in that dialog is kept in this fragment and handed on to the schedule adapter.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.animations.AnimationFactory;
import ie.calbenor.fennec.bodytransformationsstudio.courses.adapters.CourseScheduleAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.Course;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseSchedule;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ThemeLabel;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.GuestView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;

public class CourseDetail extends Fragment {
    Course course;
    CourseScheduleAdapter scheduleAdapter;
    Core core;
    View view;

    @InjectView(R.id.title)
    GlofoxTextView title;

    @InjectView(R.id.listView)
    ListView listView;

    @InjectView(R.id.detailView)
    ListView detailView;

    @InjectView(R.id.text)
    GlofoxTextView text;

    @InjectView(R.id.imageFront)
    GlofoxImage image;

    @InjectView(R.id.imageBack)
    GlofoxImage imageBack;

    @InjectView(R.id.imageTimetable)
    GlofoxImage imageTimetable;

    @InjectView(R.id.bNavBack)
    Button bBack;

    @InjectView(R.id.bNavFront)
    Button bFront;

    @InjectView(R.id.book_buddy)
    ThemeLabel bookBuddyBtn;

    @InjectView(R.id.buttonFront)
    Button buttonFront;

    @InjectView(R.id.buttonBackOption)
    Button buttonBackOption;

    @InjectView(R.id.buyCourse)
    Button buttonBuyCourse;

    @InjectView(R.id.flipper)
    ViewAnimator animatorFlip;

    @InjectView(R.id.slider)
    ViewAnimator animatorSlider;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    /**
     * Every injected field is used only after ButterKnife.inject, and the course-dependent setup
     * waits for the async load, so nothing here reads course synchronously.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in a field and returned at the end; the async fill-in later writes into the views
        // bound from it.
        view = inflater.inflate(R.layout.catalog_item, container, false);
        ButterKnife.inject(this, view);


        // These two animations become the slider's in and out transitions, so showNext slides the
        // new child up from the bottom while the old one leaves through the top.
        Animation slideInBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        Animation slideOutTop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);

        AnimationUtils.loadAnimation(getActivity(), R.anim.alpha);

        title.setBold();
        text.setLight();
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageBack.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageTimetable.setScaleType(ImageView.ScaleType.CENTER_CROP);
        animatorSlider.setInAnimation(slideInBottom);
        animatorSlider.setOutAnimation(slideOutTop);

        // With a user set, the buy button starts disabled and labelled with the translated
        // pick_date text. Without one it stays enabled, and a tap sends the visitor to
        // AuthenticationView with request code 3.
        if(Core.instance.user!=null)
        {
            buttonBuyCourse.setEnabled(false);
            buttonBuyCourse.setText(LocaleManager.translate("pick_date"));
        }
        else
        {
            buttonBuyCourse.setEnabled(true);
            buttonBuyCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Core.instance, AuthenticationView.class);
                    // The extra requestCode 3 makes sign-in finish without opening the
                    // dashboard, so this screen stays underneath; no result handler uses code 3.
                    i.putExtra("requestCode", 3);
                    getActivity().startActivityForResult(i,3);
                }
            });
        }
        // The fragment must be given a courseId string argument; without it onCreateView throws
        // IllegalArgumentException, but only after the button setup above has already run.
        if(getArguments() ==null|| !getArguments().containsKey("courseId"))
        {
            throw new IllegalArgumentException("Must specify courseId argument");
        }
        String courseId = getArguments().getString("courseId");

        // The course is fetched only while attached, and the activity is captured in a final local
        // so the callback can reach it.
        if (getActivity() != null)
        {
            core = (Core)getActivity().getApplication();
            final FragmentActivity activity = getActivity();

            // The callback's thread isn't assumed, so all view work is posted through
            // runOnUiThread. isAdded is checked first, because the views may belong to a page no
            // longer shown.
            Course.getById(courseId, new SyncCallback<Course>() {
                @Override
                public void onFinishSync(final Course data) {
                    // A page removed meanwhile (swiped past, or its activity destroyed) has no
                    // activity left to show the course in.
                    if (activity != null && isAdded())
                    {
                        activity.runOnUiThread(new Runnable()
                        {
                            public void run() {
                                // Sets course before anything that reads it: configureGuestButton
                                // and the guest dialog both depend on this field.
                                course = data;
                                title.setText(course.name);
                                text.setText(course.description);

                                // Only schedules whose end date is still in the future are kept.
                                // For example, one that ended yesterday is dropped and one ending
                                // next week stays; a null or empty schedule list leaves the
                                // adapter empty.
                                List<CourseSchedule> schedules = new ArrayList<>();
                                if (course.courseSchedules != null && course.courseSchedules.size() > 0)
                                {
                                    for(CourseSchedule courseSched : course.courseSchedules)
                                    {
                                        if (courseSched.endDate.after(new Date()))
                                            schedules.add(courseSched);
                                    }
                                }
                                // The adapter receives the slider, both list views, the buy
                                // button, the guest label and the child fragment manager along
                                // with the filtered schedules.
                                scheduleAdapter = new CourseScheduleAdapter(getActivity(), schedules, animatorSlider, listView, detailView, buttonBuyCourse, bookBuddyBtn,getChildFragmentManager());
                                listView.setAdapter(scheduleAdapter);

                                image.setRoundImage(course.getImage());
                                imageBack.setRoundImage(course.getImage());
                                imageTimetable.setRoundImage(course.getImage());
                                // The disabled background is applied whatever the user state,
                                // after the button text was first set in onCreateView.
                                buttonBuyCourse.setBackgroundResource(R.drawable.rounded_bottom_disabled);
                                // Repeats the user check from onCreateView once the course is
                                // loaded. A guest's click listener is set again with the same
                                // request code 3.
                                if (Core.instance.user != null) {
                                    buttonBuyCourse.setText(LocaleManager.translate("pick_date"));
                                } else {
                                    buttonBuyCourse.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent i = new Intent(Core.instance, AuthenticationView.class);
                                            i.putExtra("requestCode", 3);
                                            getActivity().startActivityForResult(i, 3);
                                        }
                                    });
                                }
                                // Must follow the scheduleAdapter assignment above, because the
                                // guest dialog's listener calls scheduleAdapter.setTotal.
                                configureGuestButton();
                                // buttonFront, both card images, bBack and bFront all run the same
                                // LEFT_RIGHT flip on animatorFlip, so any of them turns the card
                                // either way.
                                buttonFront.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AnimationFactory.flipTransition(animatorFlip, AnimationFactory.FlipDirection.LEFT_RIGHT);
                                    }
                                });
                                image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AnimationFactory.flipTransition(animatorFlip, AnimationFactory.FlipDirection.LEFT_RIGHT);
                                    }
                                });

                                imageBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AnimationFactory.flipTransition(animatorFlip, AnimationFactory.FlipDirection.LEFT_RIGHT);
                                    }
                                });

                                // Steps the slider to its next child, using the slide animations
                                // set up in onCreateView.
                                buttonBackOption.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        animatorSlider.showNext();
                                    }
                                });

                                bBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AnimationFactory.flipTransition(animatorFlip, AnimationFactory.FlipDirection.LEFT_RIGHT);
                                    }
                                });
                                bFront.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AnimationFactory.flipTransition(animatorFlip, AnimationFactory.FlipDirection.LEFT_RIGHT);
                                    }
                                });
                            }
                        });
                    }
                }
                // On a failed load nothing is filled in: the card keeps its inflated defaults and
                // the buy button keeps its first state.
                @Override
                public void onError(RetrofitError error) {
                }
            });
        }
        return view;
    }

    /**
     * The booking count shared by the guest label, the dialog and the schedule adapter. It starts
     * at 1, so the label reads 1 until the dialog reports a new total.
     */
    private Integer totalBookings = 1;
    /**
     * Taken from the loaded course each time configureGuestButton runs; a value of zero or less
     * leaves guest booking off.
     */
    private Integer maxGuests;
    private double priceValue;

    /**
     * When the course allows no guests, the label gets neither text nor a click listener here and
     * keeps whatever the layout gave it.
     */
    private void configureGuestButton(){
        maxGuests = course.maxGuestsAllowed();
        if (maxGuests > 0)
        {
            bookBuddyBtn.setText(totalBookings.toString());
            bookBuddyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGuestDialog();
                }
            });
        }
    }

    /**
     * The dialog is seeded with the current total and the course. Its callback writes the chosen
     * total and price back into this fragment, updates the label and passes the total to the
     * schedule adapter. For example, choosing 3 sets totalBookings to 3, shows 3 on the label and
     * calls setTotal(3). It is shown through the activity's framework fragment manager rather than
     * the support one.
     */
    private void showGuestDialog(){
        GuestView dialog = new GuestView();
        dialog.total = totalBookings;
        dialog.course = course;
        dialog.mListener = new GuestView.OnBookingConfigurationChanged() {
            @Override
            public void OnBookingSetup(Integer total, double price) {
                totalBookings = total;
                priceValue = price;
                bookBuddyBtn.setText(total.toString());
                scheduleAdapter.setTotal(total);
            }
        };
        dialog.show(getActivity().getFragmentManager(), "GuestView");
    }
}
