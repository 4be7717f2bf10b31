/*
 * Wires the fifteen view fields of the course detail fragment to views found by id in a source,
 * and nulls those same fifteen on reset. inject looks each view up with findRequiredView, passing
 * a field description for the failure message, then casts it to the field's type. A layout lacking
 * one of the ids therefore makes findRequiredView throw, and a view of another type fails its
 * cast, at that field. After reset every view field is null until the next inject.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.views;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewAnimator;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ThemeLabel;

public class CourseDetail$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CourseDetail target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.detailView, "field 'detailView'");
    target.detailView = (ListView) view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (GlofoxTextView) view;
    // Field names don't always follow the ids: imageFront goes to image, bNavBack and bNavFront to
    // bBack and bFront, book_buddy to bookBuddyBtn, buyCourse to buttonBuyCourse, and flipper and
    // slider to the two animators.
    view = finder.findRequiredView(source, R.id.imageFront, "field 'image'");
    target.image = (GlofoxImage) view;
    view = finder.findRequiredView(source, R.id.imageBack, "field 'imageBack'");
    target.imageBack = (GlofoxImage) view;
    view = finder.findRequiredView(source, R.id.imageTimetable, "field 'imageTimetable'");
    target.imageTimetable = (GlofoxImage) view;
    view = finder.findRequiredView(source, R.id.bNavBack, "field 'bBack'");
    target.bBack = (Button) view;
    view = finder.findRequiredView(source, R.id.bNavFront, "field 'bFront'");
    target.bFront = (Button) view;
    view = finder.findRequiredView(source, R.id.book_buddy, "field 'bookBuddyBtn'");
    target.bookBuddyBtn = (ThemeLabel) view;
    view = finder.findRequiredView(source, R.id.buttonFront, "field 'buttonFront'");
    target.buttonFront = (Button) view;
    view = finder.findRequiredView(source, R.id.buttonBackOption, "field 'buttonBackOption'");
    target.buttonBackOption = (Button) view;
    view = finder.findRequiredView(source, R.id.buyCourse, "field 'buttonBuyCourse'");
    target.buttonBuyCourse = (Button) view;
    view = finder.findRequiredView(source, R.id.flipper, "field 'animatorFlip'");
    target.animatorFlip = (ViewAnimator) view;
    view = finder.findRequiredView(source, R.id.slider, "field 'animatorSlider'");
    target.animatorSlider = (ViewAnimator) view;
  }

  /**
   * Keep this in step with inject, so that each field bound there is nulled here too.
   */
  public static void reset(CourseDetail target) {
    target.title = null;
    target.listView = null;
    target.detailView = null;
    target.text = null;
    target.image = null;
    target.imageBack = null;
    target.imageTimetable = null;
    target.bBack = null;
    target.bFront = null;
    target.bookBuddyBtn = null;
    target.buttonFront = null;
    target.buttonBackOption = null;
    target.buttonBuyCourse = null;
    target.animatorFlip = null;
    target.animatorSlider = null;
  }
}
