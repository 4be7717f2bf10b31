/*
 * Binds ProfileView's background field to the view with id background, which must exist, and
 * resets it to null.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxBackground;

public class ProfileView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProfileView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.background, "field 'background'");
    target.background = (GlofoxBackground) view;
  }

  /**
   * Releases the background reference; inject must run again before it is used.
   */
  public static void reset(ProfileView target) {
    target.background = null;
  }
}
