package com.beltatix.cdms;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.fragments.DashboardDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetSingletons();
    }

    @Test
    public void explore() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        for (int i = 0; i < 50; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); try { Thread.sleep(20);} catch (Exception e) {} }
        Fragment f0 = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        System.out.println("FRAG " + f0 + " net " + com.beltatix.cdms.utils.Utilities.getInstance(main).isInternetWorking(main));
        if (f0 != null && f0.getView() != null) { RecyclerView r0 = f0.getView().findViewById(R.id.rvDashboardList); System.out.println("RV " + r0.getVisibility() + " " + r0.getAdapter()); }
        System.out.println("TEXTS0 " + texts(main.getWindow().getDecorView()));
        waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            if (!(f instanceof DashboardDetailFragment)) return false;
            RecyclerView rv = f.getView().findViewById(R.id.rvDashboardList);
            return rv.getAdapter() != null;
        });
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        RecyclerView rv = f.getView().findViewById(R.id.rvDashboardList);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        System.out.println("ITEMS " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
    }
}
