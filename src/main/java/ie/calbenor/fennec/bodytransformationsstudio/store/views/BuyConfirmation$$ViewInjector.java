/*
 * Binds the three views of BuyConfirmation and clears them again: inject looks up each view by id
 * in source, casts it to its widget type and stores it in the target's field, and reset sets those
 * fields to null.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class BuyConfirmation$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.store.views.BuyConfirmation target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.name, "field 'nameField'");
    target.nameField = (TextView) view;
    view = finder.findRequiredView(source, R.id.code, "field 'codeField'");
    target.codeField = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageButton, "field 'closeBtn'");
    target.closeBtn = (ImageButton) view;
  }

  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.store.views.BuyConfirmation target) {
    target.nameField = null;
    target.codeField = null;
    target.closeBtn = null;
  }
}
