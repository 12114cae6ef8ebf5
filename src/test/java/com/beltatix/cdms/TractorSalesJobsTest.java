package com.beltatix.cdms;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class TractorSalesJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetSingletons();
    }

    @Test
    public void probe() {
        MainActivity main = AppTestSupport.openMain("9800000007", "TM");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) != null);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rvDashboardList)).getAdapter() != null);
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        System.out.println("PROBE frag " + f);
        RecyclerView rv = f.getView().findViewById(R.id.rvDashboardList);
        System.out.println("PROBE rv " + rv + " adapter " + rv.getAdapter() + " count " + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()));
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920);
        System.out.println("PROBE children " + rv.getChildCount());
        System.out.println("PROBE texts " + texts(main.getWindow().getDecorView()));
    }
}
