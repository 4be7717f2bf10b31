/*
 * Checks the first launch: the application Robolectric builds is a Core, and a splash built
 * without Host.start or a stored client starts NamespaceView next.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.content.Intent;

import ie.calbenor.fennec.bodytransformationsstudio.views.namespace.NamespaceView;
import ie.calbenor.fennec.bodytransformationsstudio.views.splash.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void coreAndSplashStartAndAskForTheClient() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Core);

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        // Read from the splash's shadow; null would mean the splash started nothing.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NamespaceView.class.getName(), next.getComponent().getClassName());
    }
}
