/*
 * Binds DateAdapter's four row-view fields to views found by ID in a source, and can clear them
 * again. ButterKnife.inject on a DateAdapter dispatches here, so DateAdapter's fields and
 * @InjectView IDs must stay in step with this code.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.DatePickerIndicator;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;

public class DateAdapter$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.adapters.DateAdapter target, Object source) {
    View view;
    // findRequiredView fails with an error that names the field if the ID is absent, so every row
    // layout must contain all four IDs.
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (ie.calbenor.fennec.bodytransformationsstudio.views.components.DatePickerIndicator) view;
    view = finder.findRequiredView(source, R.id.week_day, "field 'weekDay'");
    target.weekDay = (ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.month_day, "field 'monthDay'");
    target.monthDay = (ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.month_name, "field 'month'");
    target.month = (ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView) view;
  }

  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.adapters.DateAdapter target) {
    // Nulling the fields releases the views of the last bound row.
    target.indicator = null;
    target.weekDay = null;
    target.monthDay = null;
    target.month = null;
  }
}
