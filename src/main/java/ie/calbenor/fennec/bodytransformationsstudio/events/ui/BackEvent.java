package ie.calbenor.fennec.bodytransformationsstudio.events.ui;

/**
 * Event triggered by the back header of a {@link NamespaceContainerView}<p>
 * Namespaces can listen to this event in order to change the behavior of the back button.<p>
 * In order to subscribe to the event add the <code>@Subscribe</code> annotation to methods
 * triggered by the {@link com.squareup.otto.Bus} when this is invoked.<p>
 * Example:
 * <pre>
 * {@code @Subscribe public void onBackPressed(BackEvent event) { } }
 * </pre>
 */
public class BackEvent {
}
