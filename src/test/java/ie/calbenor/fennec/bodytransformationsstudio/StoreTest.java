/*
 * Exercises the studio store from a City Centre member's dashboard. Tests open the STORE feature's
 * grid through the CoursesTest helpers, open a product page, flip it to its options and buy. They
 * then check the visible texts, the BuyConfirmation fragment and the backend's purchases for
 * user_id u-mia. Two tests recreate the dashboard activity, as a rotation would, to check what
 * shows afterwards.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import ie.calbenor.fennec.bodytransformationsstudio.store.views.BuyConfirmation;
import ie.calbenor.fennec.bodytransformationsstudio.store.views.ProductDetail;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu.MenuFeature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() {
        // Runs before each test to set up the app and the backend that openDashboard and dashboard
        // use.
        Host.start();
    }

    @Test
    public void buyAProduct() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        RecyclerView grid = CoursesTest.openList(dashboard, MenuFeature.STORE, 3);
        assertTrue(Host.texts(dashboard).containsAll(Arrays.asList("Protein Shake", "Studio Towel", "Guest Pass")));

        // The free pass shows as free.
        View page = CoursesTest.openPage(dashboard, grid, 2, ProductDetail.class);
        assertEquals("Guest Pass", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // flip turns the page to its list of options; the first option's buy button reads Free.
        ListView options = CoursesTest.flip(page);
        assertEquals("Free", ((TextView) options.getChildAt(0).findViewById(R.id.buyButton)).getText().toString());

        // The shake's chocolate tub is bought, after the confirmation.
        grid = CoursesTest.openList(dashboard, MenuFeature.STORE, 3);
        // The grid is opened again before the next product; index 0 is the Protein Shake, whose
        // options show both tubs and the price.
        page = CoursesTest.openPage(dashboard, grid, 0, ProductDetail.class);
        options = CoursesTest.flip(page);
        List<String> texts = Host.texts(dashboard);
        assertTrue(texts.containsAll(Arrays.asList("Chocolate 500 g", "Vanilla 500 g", "€24.50")));
        // A buy takes three steps in this order: the option's buy button, then buyCourse, then the
        // confirmation that CoursesTest.confirm answers.
        options.getChildAt(0).findViewById(R.id.buyButton).performClick();
        page.findViewById(R.id.buyCourse).performClick();
        CoursesTest.confirm(dashboard, ProductDetail.class);
        // The confirmation lives in the platform FragmentManager, tagged with its class name; the
        // wait needs it added and the product name visible.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dashboard.getFragmentManager().findFragmentByTag(BuyConfirmation.class.getName()) != null
                        && Host.texts(dashboard).contains("Protein Shake");
            }
        });
        // Exactly one purchase for u-mia, for the chocolate presentation, and its purchase_code is
        // the code the confirmation shows.
        List<JsonObject> purchases = backend.BackendServer.store().where("purchases", "user_id", "u-mia");
        assertEquals(1, purchases.size());
        assertEquals("pr-shake-choc", purchases.get(0).get("presentation_id").getAsString());
        View confirmation = dashboard.getFragmentManager().findFragmentByTag(BuyConfirmation.class.getName()).getView();
        assertEquals("Protein Shake", ((TextView) confirmation.findViewById(R.id.name)).getText().toString());
        assertEquals(purchases.get(0).get("purchase_code").getAsString(), ((TextView) confirmation.findViewById(R.id.code)).getText().toString());
        // Closing the confirmation removes its fragment; waiting until it is gone makes the null
        // check after the refused buy meaningful.
        confirmation.findViewById(R.id.imageButton).performClick();

        // The vanilla one is out of stock: the stand-in's refusal shows, not a confirmation.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dashboard.getFragmentManager().findFragmentByTag(BuyConfirmation.class.getName()) == null;
            }
        });
        // The vanilla option is refused: the toast names the product, no confirmation is added,
        // and u-mia still has one purchase.
        options.getChildAt(1).findViewById(R.id.buyButton).performClick();
        page.findViewById(R.id.buyCourse).performClick();
        CoursesTest.confirm(dashboard, ProductDetail.class);
        assertEquals("Sorry, Protein Shake is out of stock", CoursesTest.toast());
        assertNull(dashboard.getFragmentManager().findFragmentByTag(BuyConfirmation.class.getName()));
        assertEquals(1, backend.BackendServer.store().where("purchases", "user_id", "u-mia").size());
    }

    /** Re-created with a product's catalog open, e.g. on rotation, the dashboard starts again at its menu. */
    @Test
    public void rotationWithTheCatalogOpen() {
        // Host.dashboard returns the controller so that the activity can be recreated; afterwards
        // the fragment shown is the Menu.
        ActivityController<DashBoardView> controller = Host.dashboard("bodytransformations", "City Centre", "mia@example.com");
        CoursesTest.openPage(controller.get(), CoursesTest.openList(controller.get(), MenuFeature.STORE, 3), 2, ProductDetail.class);
        assertTrue(CoursesTest.shown(controller.recreate().get()) instanceof Menu);
    }

    /** Re-created, e.g. on rotation, the purchase's confirmation still shows its name and code. */
    @Test
    public void theConfirmationSurvivesRotation() {
        ActivityController<DashBoardView> controller = Host.dashboard("bodytransformations", "City Centre", "mia@example.com");
        final DashBoardView dashboard = controller.get();
        View page = CoursesTest.openPage(dashboard, CoursesTest.openList(dashboard, MenuFeature.STORE, 3), 0, ProductDetail.class);
        CoursesTest.flip(page).getChildAt(0).findViewById(R.id.buyButton).performClick();
        page.findViewById(R.id.buyCourse).performClick();
        CoursesTest.confirm(dashboard, ProductDetail.class);
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dashboard.getFragmentManager().findFragmentByTag(BuyConfirmation.class.getName()) != null;
            }
        });
        // The confirmation is looked up in the recreated activity and still shows the product name
        // and the only purchase's code.
        View confirmation = controller.recreate().get().getFragmentManager().findFragmentByTag(BuyConfirmation.class.getName()).getView();
        assertEquals("Protein Shake", ((TextView) confirmation.findViewById(R.id.name)).getText().toString());
        JsonObject purchase = backend.BackendServer.store().where("purchases", "user_id", "u-mia").get(0);
        assertEquals(purchase.get("purchase_code").getAsString(), ((TextView) confirmation.findViewById(R.id.code)).getText().toString());
    }
}
