/*
 * Binds ConversationsListAdapter's row widgets by resource id. inject looks up each id in source
 * through the Finder and casts the view into the matching field, and reset nulls those same six
 * fields. inject has to run again for every row, because the fields hold only one row's views at a
 * time.
 */
package ie.calbenor.fennec.bodytransformationsstudio.conversations.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class ConversationsListAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.conversations.adapters.ConversationsListAdapter target, Object source) {
    View view;
    // Each lookup is required: a missing id makes the Finder fail, naming the quoted field in its
    // message.
    view = finder.findRequiredView(source, R.id.imageView8, "field 'picture'");
    // A view of another class at that id fails this cast with a ClassCastException.
    target.picture = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textView6, "field 'chatWith'");
    target.chatWith = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView7, "field 'chatType'");
    target.chatType = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView8, "field 'lastMessage'");
    target.lastMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView10, "field 'dateUpdate'");
    target.dateUpdate = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView11, "field 'unreadMessages'");
    target.unreadMessages = (TextView) view;
  }

  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.conversations.adapters.ConversationsListAdapter target) {
    // Clears the references so the adapter no longer holds views of the last bound row.
    target.picture = null;
    target.chatWith = null;
    target.chatType = null;
    target.lastMessage = null;
    target.dateUpdate = null;
    target.unreadMessages = null;
  }
}
