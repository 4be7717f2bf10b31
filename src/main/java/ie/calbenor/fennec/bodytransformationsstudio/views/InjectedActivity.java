package ie.calbenor.fennec.bodytransformationsstudio.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's activities: fills their @Inject fields from the application's graph before
 * they are created, and gives their views the app's font.
 */
public class InjectedActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper must be in the base context before any view is inflated, so the
        // app font applies.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, because fragments restored there may reach this
        // activity's injected fields.
        Core.instance.inject(this);
        super.onCreate(savedInstanceState);
    }
}
