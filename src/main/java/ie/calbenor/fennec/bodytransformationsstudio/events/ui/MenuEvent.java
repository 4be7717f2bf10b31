package ie.calbenor.fennec.bodytransformationsstudio.events.ui;

/**
 * Event triggered by the menu of a {@link NamespaceContainerView}<p>
 * Use this event to override the current options menu items on the actionbar.<p>
 * In order to subscribe to the event add the <code>@Subscribe</code> annotation to methods
 * triggered by the {@link Bus} when this is invoked.<p>
 * Example:
 * <pre>
 * {@code @Subscribe public void onMenuEvent(MenuEvent event) { } }
 * </pre>
 */
public class MenuEvent {
}
