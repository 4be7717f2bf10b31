/*
 * Binds TermsFragment's text view and its cancel and accept buttons from a root view by id,
 * failing through the finder if any is absent, and clears those three fields again on reset.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.overlay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class TermsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TermsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.terms, "field 'text'");
    target.text = (TextView) view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = (Button) view;
    view = finder.findRequiredView(source, R.id.accept, "field 'accept'");
    target.accept = (Button) view;
  }

  /**
   * Releases all three view references; inject must run again before they are used.
   */
  public static void reset(TermsFragment target) {
    target.text = null;
    target.cancel = null;
    target.accept = null;
  }
}
