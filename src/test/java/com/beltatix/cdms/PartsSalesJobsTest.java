package com.beltatix.cdms;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.beltatix.cdms.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class PartsSalesJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetSingletons();
    }

    @Test
    public void probe() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity main = AppTestSupport.openMain("9800000006", "AM");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("PROBE start " + main.getSupportFragmentManager().findFragmentById(R.id.mainContainer));
        if (!(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof DashboardDetailFragment)) main.forceFullyCallHome();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof DashboardDetailFragment);
        Utilities utils = Utilities.getInstance(main);
        utils.addPreference(main, Preferences.START_DATE.name(), "2026-12-01");
        utils.addPreference(main, Preferences.END_DATE.name(), "2026-12-31");
        utils.addPreferenceInt(main, Preferences.SELECTED_PERIODIC_FILTER.name(), 2);
        DashboardDetailFragment dash = (DashboardDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        dash.onRowClick(5);
        waitFor(() -> !(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof DashboardDetailFragment));
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        System.out.println("PROBE frag " + f);
        waitFor(() -> ((RecyclerView) f.getView().findViewById(R.id.rvSparesSalesDeliveries)).getAdapter() != null);
        RecyclerView rv = f.getView().findViewById(R.id.rvSparesSalesDeliveries);
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920);
        System.out.println("PROBE texts " + texts(f.getView()));
    }
}
