/*
 * Binds CourseList's RecyclerView field to the view with id catalog_vertical in a given source,
 * throwing through findRequiredView if it is missing, and nulls that field on reset.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class CourseList$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CourseList target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.catalog_vertical, "field 'listView'");
    target.listView = (RecyclerView) view;
  }

  public static void reset(CourseList target) {
    target.listView = null;
  }
}
