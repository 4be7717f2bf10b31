/*
 * Fills a CourseCard's two view fields through ButterKnife. inject finds the text and bgImage
 * views in the source and casts them into content and background; the quoted field name is used in
 * the error raised when a required view is absent. reset sets both fields back to null.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;

public class CourseListAdapter$CourseCard$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.courses.adapters.CourseListAdapter.CourseCard target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.bgImage, "field 'background'");
    target.background = (GlofoxImage) view;
  }

  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.courses.adapters.CourseListAdapter.CourseCard target) {
    target.content = null;
    target.background = null;
  }
}
