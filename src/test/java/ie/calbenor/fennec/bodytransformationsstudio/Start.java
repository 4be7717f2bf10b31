package ie.calbenor.fennec.bodytransformationsstudio;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays the device. Core comes from the manifest, the launcher activity
 * starts, and so does each activity the app starts in turn; each screen's visible text is printed
 * and its picture written to target/screens/. Nothing is tapped.
 * Run it with the README's start command (it is not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.start();
        Core core = (Core) RuntimeEnvironment.getApplication();
        Intent intent = core.getPackageManager().getLaunchIntentForPackage(core.getPackageName());
        // Stops when the app starts nothing more, or after 10 screens if screens keep starting
        // each other.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            // Throws when the started class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets loads that finish later land before the text and picture are taken.
            Host.settle(3000);

            // E.g. the first screen, Splash, gives "1-Splash" and target/screens/1-Splash.png.
            String name = screen + "-" + type.getSimpleName();
            System.out.println("== screen " + name);
            for (String text : Host.texts(activity)) {
                System.out.println("   " + text);
            }
            Host.screenshot(activity, new File("target/screens/" + name + ".png"));
            intent = shadowOf(core).getNextStartedActivity();
        }
    }
}
