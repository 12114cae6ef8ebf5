package com.beltatix.cdms;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.beltatix.cdms.fragments.EnquiryDetailFragment;
import com.beltatix.cdms.fragments.EnquiryIntermediateFragment;
import com.beltatix.cdms.fragments.EnquiryPagerFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnquiriesJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetSingletons();
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Taps a section of the sales dashboard (2 incentives, 3 enquiries) on the view that answers the tap. */
    private static void openSection(MainActivity main, int position, int tapped) {
        waitFor(() -> screen(main) instanceof DashboardDetailFragment && list(screen(main).getView(), R.id.rvDashboardList).size() > position);
        for (View v : list(screen(main).getView(), R.id.rvDashboardList)) System.out.println("PROBE row " + texts(v) + " " + v.findViewById(tapped));
        list(screen(main).getView(), R.id.rvDashboardList).get(position).findViewById(tapped).performClick();
        AppTestSupport.waitFor(() -> !(screen(main) instanceof DashboardDetailFragment));
    }

    /** The rows of a list as its adapter draws them (a row per item, with its listeners). */
    private static List<View> list(View parent, int id) {
        RecyclerView rv = parent.findViewById(id);
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = rv == null ? null : rv.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void enquiriesFromTheDashboardByRoleTabThenDealerPager() {
        MainActivity main = AppTestSupport.openMain("9800000006", "AM");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("PROBE s " + screen(main) + " " + texts(main.getWindow().getDecorView()));
        openSection(main, 3, R.id.llEnquiry);
        EnquiryIntermediateFragment intermediate = (EnquiryIntermediateFragment) screen(main);
        TabLayout tabs = intermediate.getView().findViewById(R.id.tlEnquiry);
        waitFor(() -> tabs.getTabCount() == 2 && list(intermediate.getView(), R.id.rvEnquiry).size() == 1);
        System.out.println("PROBE TM " + texts(list(intermediate.getView(), R.id.rvEnquiry).get(0)));
        tabs.getTabAt(1).select();
        waitFor(() -> list(intermediate.getView(), R.id.rvEnquiry).size() == 2);
        List<View> dealers = list(intermediate.getView(), R.id.rvEnquiry);
        System.out.println("PROBE D " + texts(dealers.get(0)) + texts(dealers.get(1)));
        dealers.get(0).findViewById(R.id.row).performClick();
        waitFor(() -> screen(main) instanceof EnquiryPagerFragment);
        EnquiryPagerFragment pager = (EnquiryPagerFragment) screen(main);
        waitFor(() -> "8".equals(text(pager.getView(), R.id.txtHotTarget)));
        System.out.println("PROBE P " + texts(pager.getView()));
        System.out.println("PROBE C " + pager.getChildFragmentManager().getFragments());
    }
}
