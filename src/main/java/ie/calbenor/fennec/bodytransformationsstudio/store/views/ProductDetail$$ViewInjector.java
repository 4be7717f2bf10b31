/*
 * Binds the fourteen views ProductDetail uses, and reset clears the same fourteen fields to null.
 * Each lookup goes by resource id in source and fails with an error naming the field if the id is
 * missing. Several field names differ from their ids: image for imageFront, bBack and bFront for
 * bNavBack and bNavFront, buttonBuyCourse for buyCourse, and animatorFlip and animatorSlider for
 * flipper and slider.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.views;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewAnimator;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;

public class ProductDetail$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.store.views.ProductDetail target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    // detailView is cast to ListView, like listView, so the layout must give detailView that type.
    view = finder.findRequiredView(source, R.id.detailView, "field 'detailView'");
    target.detailView = (ListView) view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (GlofoxTextView) view;
    // The three images are cast to GlofoxImage; a plain ImageView under these ids would fail the
    // cast.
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
    view = finder.findRequiredView(source, R.id.buttonFront, "field 'buttonFront'");
    target.buttonFront = (Button) view;
    view = finder.findRequiredView(source, R.id.buttonBackOption, "field 'buttonBackOption'");
    target.buttonBackOption = (Button) view;
    view = finder.findRequiredView(source, R.id.buyCourse, "field 'buttonBuyCourse'");
    target.buttonBuyCourse = (Button) view;
    // flipper and slider must both be ViewAnimator types in the layout, because ProductDetail
    // flips one and steps through the other.
    view = finder.findRequiredView(source, R.id.flipper, "field 'animatorFlip'");
    target.animatorFlip = (ViewAnimator) view;
    view = finder.findRequiredView(source, R.id.slider, "field 'animatorSlider'");
    target.animatorSlider = (ViewAnimator) view;
  }

  /**
   * Clears every field inject set, so the fragment holds no views until the next inject.
   */
  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.store.views.ProductDetail target) {
    target.title = null;
    target.listView = null;
    target.detailView = null;
    target.text = null;
    target.image = null;
    target.imageBack = null;
    target.imageTimetable = null;
    target.bBack = null;
    target.bFront = null;
    target.buttonFront = null;
    target.buttonBackOption = null;
    target.buttonBuyCourse = null;
    target.animatorFlip = null;
    target.animatorSlider = null;
  }
}
