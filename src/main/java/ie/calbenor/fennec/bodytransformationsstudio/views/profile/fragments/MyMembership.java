/*
 * Shows the signed-in user's membership: plan name and description, start and expiry dates, plan
 * duration and remaining credits. onCreate takes the Core application. onCreateView binds the
 * views, reads the user from Core.instance and the credit totals from Credit, then fills or hides
 * table rows. A row with no data goes GONE together with its separator. The shortCut flag, read
 * only in onCreateView, decides how the back and close icons behave, and the fragment is
 * registered on the Core bus only between onResume and onPause.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.credits.Credit;
import ie.calbenor.fennec.bodytransformationsstudio.credits.CreditStatus;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.models.UserPlan;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentSeparator;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu;

import java.text.SimpleDateFormat;

import javax.inject.Inject;

import timber.log.Timber;

public class MyMembership extends Fragment {

    @InjectView(R.id.description)
    ProfileContentText description;

    @InjectView(R.id.membership)
    ProfileContentText membership;

    @InjectView(R.id.back)
    ProfileContentIcon back;

    @InjectView(R.id.close)
    ProfileContentIcon close;

    @InjectView(R.id.rowStart)
    TableRow rowStart;

    @InjectView(R.id.rowEnd)
    TableRow rowEnd;

    @InjectView(R.id.rowTotal)
    TableRow rowTotal;

    @InjectView(R.id.rowUsed)
    TableRow rowUsed;

    @InjectView(R.id.numclassesRow)
    TableRow numclassesRow;

    @InjectView(R.id.expiryRow)
    TableRow expiryRow;

    @InjectView(R.id.separator1)
    ProfileContentSeparator separator1;

    @InjectView(R.id.separator2)
    ProfileContentSeparator separator2;

    @InjectView(R.id.separator3)
    ProfileContentSeparator separator3;

    @InjectView(R.id.separator4)
    ProfileContentSeparator separator4;

    @InjectView(R.id.separator5)
    ProfileContentSeparator separator5;

    @InjectView(R.id.startDate)
    ProfileContentText start;

    @InjectView(R.id.startDateLabel)
    ProfileContentText startLabel;

    @InjectView(R.id.startDateIcon)
    ProfileContentIcon startDateIcon;

    @InjectView(R.id.endDate)
    ProfileContentText end;

    @InjectView(R.id.endDateLabel)
    ProfileContentText endLabel;

    @InjectView(R.id.endDateIcon)
    ProfileContentIcon endDateIcon;

    @InjectView(R.id.totalCredits)
    ProfileContentText totalCreds;

    @InjectView(R.id.totalCreditsLabel)
    ProfileContentText totalCredsLabel;

    @InjectView(R.id.totalCreditsIcon)
    ProfileContentIcon totalCreditsIcon;

    @InjectView(R.id.usedCredits)
    ProfileContentText usedCreds;

    @InjectView(R.id.usedCreditsLabel)
    ProfileContentText usedCredsLabel;

    @InjectView(R.id.usedCreditsIcon)
    ProfileContentIcon usedCreditsIcon;

    @InjectView(R.id.numclasses)
    ProfileContentText numclasses;

    @InjectView(R.id.numclassesLabel)
    ProfileContentText numclassesLabel;

    @InjectView(R.id.numclassesIcon)
    ProfileContentIcon numclassesIcon;

    @InjectView(R.id.expiry)
    ProfileContentText expiry;

    @InjectView(R.id.expiryLabel)
    ProfileContentText expiryLabel;

    @InjectView(R.id.expiryIcon)
    ProfileContentIcon expiryIcon;

    /**
     * Must be set before the view is created; changing it later has no effect on the listeners
     * already attached.
     */
    public boolean shortCut = false;

    Core core;

    @Inject
    public MyMembership() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the application object to be a Core; otherwise the cast throws
        // ClassCastException.
        core = (Core) getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        core.bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        core.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_membership, container, false);
        // Binds all view fields before any of them are used below.
        ButterKnife.inject(this, v);

        // user must be non-null, since its userMembership is read unconditionally.
        User user = Core.instance.user;

        Timber.d("The total amount of CREDITS is " + Credit.getTotal());

        CreditStatus status = Credit.getStatus();
        // remaining is total minus used, floored at zero. Total 10 and used 3 give 7; total 10 and
        // used 12 give -2, which fails the check and leaves 0.
        long remaining = 0;
        if ((status.total - status.used) >= 0) {
            remaining = status.total - status.used;
        }
        // With no plan only the description changes; the title, rows and separators keep whatever
        // the layout declares.
        if (user.userMembership == null) {
            description.setText("Allows you to enjoy AdHoc services and facilities from this club.");
        } else {
            // The pattern gives an abbreviated month, a two-digit day and a four-digit year in the
            // device's default locale.
            SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
            UserPlan info = user.userMembership;
            // Plans without a linked membership fall back to a generic title and description.
            membership.setText(info.membership != null ? info.membership.name : "Current Membership");
            description.setText(info.membership != null ? info.membership.description : "The details about your current membership are displayed below");
            // A present date re-shows its row but does not touch separator1; only the missing-date
            // branch changes the separator.
            if (info.startDate != null) {
                start.setText(format.format(info.startDate));
                rowStart.setVisibility(View.VISIBLE);

            } else {
                separator1.setVisibility(View.GONE);
                rowStart.setVisibility(View.GONE);
            }
            if (info.expiryDate != null) {
                end.setText(format.format(info.expiryDate));
                rowEnd.setVisibility(View.VISIBLE);
            } else {
                separator2.setVisibility(View.GONE);
                rowEnd.setVisibility(View.GONE);
            }
            // The expiry row needs a plan whose duration is above zero; a null plan, or a duration
            // of zero or less, hides the row and separator3. With duration 3 the text is "3", a
            // space, then the interval's string form.
            if (info.subscriptionPlan != null) {
                if (info.subscriptionPlan.duration > 0) {
                    expiry.setText(info.subscriptionPlan.duration + " " + info.subscriptionPlan.interval);
                    expiryRow.setVisibility(View.VISIBLE);
                } else {
                    separator3.setVisibility(View.GONE);
                    expiryRow.setVisibility(View.GONE);
                }
            } else {
                separator3.setVisibility(View.GONE);
                expiryRow.setVisibility(View.GONE);
            }
        }
        // The credit row depends only on status, not on the plan: total 10 and used 3 show "7/10",
        // while a total of 0 hides the row.
        if (status.total > 0) {
            rowTotal.setVisibility(View.VISIBLE);
            totalCreds.setText(Long.toString(remaining) + "/" + Long.toString(status.total));
        } else {
            rowTotal.setVisibility(View.GONE);
        }
        // In shortcut mode the back icon is hidden, and close calls Menu.MenuFeature.unselectAll
        // instead of finishing the activity.
        if (shortCut) {
            back.setVisibility(View.GONE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Menu.MenuFeature.unselectAll(Core.instance);
                }
            });
        } else {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // back defers to the activity's own back handling, while close below ends the
                    // activity outright.
                    getActivity().onBackPressed();
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
        return v;
    }

}
