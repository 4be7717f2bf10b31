/*
 * Connects every view field of the MyMembership fragment to its view in the inflated layout, and
 * nulls them again in reset. inject performs one required lookup per field, 33 in all, and reset
 * clears those same 33 fields. The source object is handed straight to the finder; the fragment
 * passes its inflated root view.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.view.View;
import android.widget.TableRow;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentSeparator;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;

public class
        MyMembership$$ViewInjector {

    /**
     * Every listed view is required. If any id is absent from the inflated layout,
     * findRequiredView throws and names the field, so adding or removing a layout view means
     * updating both this method and reset. Each lookup reuses the same local variable and casts it
     * to the field's type; a view of a different class under that id fails with a
     * ClassCastException at bind time. The R.id.membership view is bound to the membership field
     * and the R.id.description view to the description field, exactly as the annotations on the
     * fragment declare. Rows, separators, labels and icons are all bound even when the fragment
     * never touches them, which keeps the requirement that each id exist in the layout.
     */
    public static void inject(ButterKnife.Finder finder, final MyMembership target, Object source) {
        // The first missing id stops the method, so fields later in the sequence stay unset and
        // only that one error is reported.
        View view = finder.findRequiredView(source, R.id.description, "field 'description'");
        target.description = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.membership, "field 'membership'");
        target.membership = (ProfileContentText)view;

        // back and close receive click listeners in the fragment; back is hidden there when the
        // shortCut flag is set.
        view = finder.findRequiredView(source, R.id.back, "field 'back'");
        target.back = (ProfileContentIcon)view;

        view = finder.findRequiredView(source, R.id.close, "field 'close'");
        target.close = (ProfileContentIcon)view;

        // rowStart, rowEnd, rowTotal and expiryRow are shown or hidden by the fragment according
        // to the plan's dates, the credit status and the plan's duration.
        view = finder.findRequiredView(source, R.id.rowStart, "field 'rowStart'");
        target.rowStart = (TableRow)view;

        view = finder.findRequiredView(source, R.id.rowEnd, "field 'rowEnd'");
        target.rowEnd = (TableRow)view;

        // rowTotal is the one row whose visibility depends on credit status rather than on the
        // user's plan.
        view = finder.findRequiredView(source, R.id.rowTotal, "field 'rowTotal'");
        target.rowTotal = (TableRow)view;

        view = finder.findRequiredView(source, R.id.rowUsed, "field 'rowUsed'");
        target.rowUsed = (TableRow)view;

        view = finder.findRequiredView(source, R.id.numclassesRow, "field 'numclassesRow'");
        target.numclassesRow = (TableRow)view;

        view = finder.findRequiredView(source, R.id.expiryRow, "field 'expiryRow'");
        target.expiryRow = (TableRow)view;

        // separator1, separator2 and separator3 are hidden by the fragment together with the
        // start, end and expiry rows respectively.
        view = finder.findRequiredView(source, R.id.separator1, "field 'separator1'");
        target.separator1 = (ProfileContentSeparator)view;

        view = finder.findRequiredView(source, R.id.separator2, "field 'separator2'");
        target.separator2 = (ProfileContentSeparator)view;

        view = finder.findRequiredView(source, R.id.separator3, "field 'separator3'");
        target.separator3 = (ProfileContentSeparator)view;

        view = finder.findRequiredView(source, R.id.separator4, "field 'separator4'");
        target.separator4 = (ProfileContentSeparator)view;

        view = finder.findRequiredView(source, R.id.separator5, "field 'separator5'");
        target.separator5 = (ProfileContentSeparator)view;

        // The id and field names differ here: startDate fills the start field, and the message
        // passed to the finder names the field, so an error reads 'start'.
        view = finder.findRequiredView(source, R.id.startDate, "field 'start'");
        target.start = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.startDateLabel, "field 'startLabel'");
        target.startLabel = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.startDateIcon, "field 'startDateIcon'");
        target.startDateIcon = (ProfileContentIcon)view;

        // endDate likewise fills end; the fragment writes the plan's formatted expiry date into
        // it.
        view = finder.findRequiredView(source, R.id.endDate, "field 'end'");
        target.end = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.endDateLabel, "field 'endLabel'");
        target.endLabel = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.endDateIcon, "field 'endDateIcon'");
        target.endDateIcon = (ProfileContentIcon)view;

        // totalCreds receives the remaining/total credit text; its id is totalCredits.
        view = finder.findRequiredView(source, R.id.totalCredits, "field 'totalCreds'");
        target.totalCreds = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.totalCreditsLabel, "field 'totalCredsLabel'");
        target.totalCredsLabel = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.totalCreditsIcon, "field 'totalCreditsIcon'");
        target.totalCreditsIcon = (ProfileContentIcon)view;

        // usedCreds maps from usedCredits; like the other groups, it comes as a text value, a
        // label and an icon.
        view = finder.findRequiredView(source, R.id.usedCredits, "field 'usedCreds'");
        target.usedCreds = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.usedCreditsLabel, "field 'usedCredsLabel'");
        target.usedCredsLabel = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.usedCreditsIcon, "field 'usedCreditsIcon'");
        target.usedCreditsIcon = (ProfileContentIcon)view;

        // numclasses, its label and its icon follow the same text, label and icon pattern and sit
        // in numclassesRow.
        view = finder.findRequiredView(source, R.id.numclasses, "field 'numclasses'");
        target.numclasses = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.numclassesLabel, "field 'numclassesLabel'");
        target.numclassesLabel = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.numclassesIcon, "field 'numclassesIcon'");
        target.numclassesIcon = (ProfileContentIcon)view;

        // expiry holds the plan duration followed by its interval, not a date; the end field shows
        // the expiry date.
        view = finder.findRequiredView(source, R.id.expiry, "field 'expiry'");
        target.expiry = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.expiryLabel, "field 'expiryLabel'");
        target.expiryLabel = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.expiryIcon, "field 'expiryIcon'");
        target.expiryIcon = (ProfileContentIcon)view;
    }

    /**
     * Sets each of the 33 fields to null so the fragment holds no references to the old layout's
     * views; any use of them before the next inject throws NullPointerException.
     */
    public static void reset(MyMembership target) {
        target.description = null;
        target.membership = null;
        target.back = null;
        target.close = null;
        target.rowStart = null;
        target.rowEnd = null;
        target.rowTotal = null;
        target.rowUsed = null;
        target.numclassesRow = null;
        target.expiryRow = null;
        target.separator1 = null;
        target.separator2 = null;
        target.separator3 = null;
        target.separator4 = null;
        target.separator5 = null;
        target.start = null;
        target.startLabel = null;
        target.startDateIcon = null;
        target.end = null;
        target.endLabel = null;
        target.endDateIcon = null;
        target.totalCreds = null;
        target.totalCredsLabel = null;
        target.totalCreditsIcon = null;
        target.usedCreds = null;
        target.usedCredsLabel = null;
        target.usedCreditsIcon = null;
        target.numclasses = null;
        target.numclassesLabel = null;
        target.numclassesIcon = null;
        target.expiry = null;
        target.expiryLabel = null;
        target.expiryIcon = null;
    }
}
