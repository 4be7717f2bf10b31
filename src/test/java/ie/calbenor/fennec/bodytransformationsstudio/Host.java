package ie.calbenor.fennec.bodytransformationsstudio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.splash.Splash;

import io.card.payment.CardIOActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: the backend stand-in, waiting for the app's
 * callbacks on the main looper, and reading what a screen shows.
 */
public class Host {

    /** Starts the backend stand-in (once) with its seed data, and points the models at this run's database. */
    public static void start() {
        backgroundTasksOnMainLooper();
        backend.BackendServer.start();
        backend.BackendServer.reset();
        // Models keep their DAO in a static field set when the class loads; Robolectric makes a new
        // application (and database) for each test while the classes stay loaded.
        for (Class<?> model : Core.instance.getModels()) {
            try {
                Field dao = model.getDeclaredField("dao");
                dao.setAccessible(true);
                dao.set(null, Core.instance.getDao(model));
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            }
        }
    }

    /**
     * The start as a member goes through it: the client's namespace, the splash, the branch picked
     * from the list (when there are several), and with an email the login form (as a screen that
     * needs a member opens it). Returns the dashboard the app then opens.
     */
    public static DashBoardView openDashboard(String namespace, String branch, String email) {
        return dashboard(namespace, branch, email).get();
    }

    /** As openDashboard, with the controller that plays the device's part, e.g. recreate() on rotation. */
    public static ActivityController<DashBoardView> dashboard(String namespace, String branch, String email) {
        Core core = Core.instance;
        core.preferences.edit().putString("namespace", namespace).apply();
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing() || splash.getSupportFragmentManager().findFragmentByTag("selectBranch") != null;
            }
        });
        if (!splash.isFinishing()) {
            ListView branches = find(((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("selectBranch"))
                    .getDialog().getWindow().getDecorView(), ListView.class);
            for (int i = 0; i < branches.getCount(); i++) {
                if (branches.getItemAtPosition(i).toString().equals(branch)) {
                    shadowOf(branches).performItemClick(i);
                }
            }
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return splash.isFinishing();
                }
            });
        }
        Intent next = shadowOf(core).getNextStartedActivity();
        if (email != null) {
            logIn(Robolectric.buildActivity(AuthenticationView.class,
                    new Intent(core, AuthenticationView.class).putExtra("requestCode", 3)).setup().get(), email, PASSWORD);
            shadowOf(core).getNextStartedActivity();
        }
        return Robolectric.buildActivity(DashBoardView.class, next).setup();
    }

    /** Every seed member's password. */
    public static final String PASSWORD = "secret123";

    /** Fills the login form and sends it; returns once the answer has been handled. */
    public static void logIn(final AuthenticationView authentication, String email, String password) {
        ((EditText) authentication.findViewById(R.id.credential)).setText(email);
        ((EditText) authentication.findViewById(R.id.password)).setText(password);
        authentication.findViewById(R.id.login).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return authentication.isFinishing() || ShadowToast.getLatestToast() != null
                        || authentication.getSupportFragmentManager().findFragmentByTag("termsDialog") != null;
            }
        });
    }

    /** The first view of the type in the tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper (its clock going on too, for animations) until the condition holds; fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper for a while, letting requests and their callbacks finish. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The text of every shown TextView of the activity, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of every shown TextView in the view's tree, e.g. a dialog's window. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Runs the app's AsyncTasks on the main looper, in order, instead of on a background thread:
     * the start stores the branch's memberships and groups in tasks that delete and rewrite their
     * rows, and a login saving the member's plan meanwhile can collide with them (UNIQUE constraint).
     */
    private static void backgroundTasksOnMainLooper() {
        final Handler main = new Handler(Looper.getMainLooper());
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                main.post(task);
            }
        });
    }

    /** Fills the card entry (card.io stand-in) the activity started, taps done (without a number, cancel) and hands its result back. */
    public static void enterCard(Activity activity, String number) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (!CardIOActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            throw new AssertionError("no card entry started: " + started.intent);
        }
        CardIOActivity entry = Robolectric.buildActivity(CardIOActivity.class, started.intent).setup().get();
        View form = entry.getWindow().getDecorView();
        if (number == null) {
            form.findViewWithTag("cancel").performClick();
        } else {
            ((EditText) form.findViewWithTag("cardNumber")).setText(number);
            ((EditText) form.findViewWithTag("expiryMonth")).setText("12");
            ((EditText) form.findViewWithTag("expiryYear")).setText("2030");
            ((EditText) form.findViewWithTag("cvv")).setText("123");
            form.findViewWithTag("done").performClick();
        }
        shadowOf(activity).receiveResult(started.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
    }

    /**
     * Draws the activity's window into a PNG file. The host draws no frames, so a screen removed
     * with an exit animation stays among its container's disappearing views, drawn over what
     * replaced it; on a device that animation ends within a fraction of a second, so those views
     * are dropped first.
     */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        endExitAnimations(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void endExitAnimations(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endExitAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
