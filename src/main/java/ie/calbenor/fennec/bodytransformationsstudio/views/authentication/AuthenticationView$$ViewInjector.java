/*
 * Binds four views, found by id in source, to fields of an AuthenticationView, and clears them
 * again; the background and header fields share one view type but come from different ids.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.authentication;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxBackground;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class AuthenticationView$$ViewInjector {
  /**
   * findRequiredView fails with a message naming the field when an id is absent from source, so
   * the layout must be set before this runs; each view is cast to its field's type.
   */
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.form_bg, "field 'background'");
    target.background = (GlofoxBackground) view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = (GlofoxBackground) view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (FrameLayout) view;
  }

  /**
   * Drops the view references so the activity no longer holds them.
   */
  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView target) {
    target.background = null;
    target.header = null;
    target.back = null;
    target.container = null;
  }
}
