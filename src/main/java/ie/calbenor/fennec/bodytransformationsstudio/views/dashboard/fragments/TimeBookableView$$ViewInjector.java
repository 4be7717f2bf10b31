/*
 * Binds each of the fragment's fifteen annotated view fields to its view by id, and clears them
 * again. inject looks up every id under source, casts the view to the field's declared type and
 * assigns it. reset sets the same fields back to null. Both lists must stay in step with the
 * @InjectView fields declared in TimeBookableView.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ActionButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ActionUtilityButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;

import it.sephiroth.android.library.widget.HListView;

public class TimeBookableView$$ViewInjector {
  /**
   * Every lookup is required. If an id is missing under source, the finder fails with the given
   * description, so the layout must hold all fifteen ids. A view whose class does not match the
   * field type fails with ClassCastException at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.TimeBookableView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.select_date, "field 'selectDate'");
    target.selectDate = (Button) view;
    view = finder.findRequiredView(source, R.id.dates, "field 'dates'");
    target.dates = (HListView) view;
    view = finder.findRequiredView(source, R.id.slots, "field 'slots'");
    target.slots = (HListView) view;
    view = finder.findRequiredView(source, R.id.slotsPlaceholder, "field 'slotsPlaceholder'");
    target.slotsPlaceholder = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.category, "field 'category'");
    target.category = (GlofoxTextView) view;
    // topFrame, loading and bookFrame are plain View fields. They take no cast, so any view class
    // in the layout is accepted for them.
    view = finder.findRequiredView(source, R.id.top_frame, "field 'topFrame'");
    target.topFrame = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = view;
    view = finder.findRequiredView(source, R.id.book_frame, "field 'bookFrame'");
    target.bookFrame = view;
    view = finder.findRequiredView(source, R.id.book_button, "field 'bookButton'");
    target.bookButton = (ActionButton) view;
    view = finder.findRequiredView(source, R.id.book_price, "field 'bookPrice'");
    target.bookPrice = (ActionUtilityButton) view;
    view = finder.findRequiredView(source, R.id.nav_back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nav_forward, "field 'forward'");
    target.forward = (ImageView) view;
  }

  /**
   * Nulls every field that inject set, so the fragment no longer holds its old views. Code that
   * uses these fields after reset throws NullPointerException until inject runs again.
   */
  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.TimeBookableView target) {
    target.pager = null;
    target.selectDate = null;
    target.dates = null;
    target.slots = null;
    target.slotsPlaceholder = null;
    target.description = null;
    target.name = null;
    target.category = null;
    target.topFrame = null;
    target.loading = null;
    target.bookFrame = null;
    target.bookButton = null;
    target.bookPrice = null;
    target.back = null;
    target.forward = null;
  }
}
