package ie.calbenor.fennec.bodytransformationsstudio;

import android.widget.ListView;

import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void menuShowsTheBranchFeatures() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        ListView menu = (ListView) dashboard.findViewById(R.id.list);
        Host.settle(500);
        System.out.println(Host.texts(dashboard));
        assertTrue(menu.getCount() > 3);
    }
}
