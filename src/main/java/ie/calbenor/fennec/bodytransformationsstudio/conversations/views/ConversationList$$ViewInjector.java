/*
 * Binds the list, refresh and empty views of the ConversationList layout to the fragment's fields
 * by resource id; reset() clears those fields again.
 */
package ie.calbenor.fennec.bodytransformationsstudio.conversations.views;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class ConversationList$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.conversations.views.ConversationList target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is missing from the source
    // view.
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = (ImageView) view;
  }

  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.conversations.views.ConversationList target) {
    // Dropping these references lets the old views be collected once the fragment's view is gone.
    target.list = null;
    target.refresh = null;
    target.empty = null;
  }
}
