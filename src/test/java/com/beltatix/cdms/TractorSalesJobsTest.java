package com.beltatix.cdms;

import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.fragments.TractorBillingIntermediateScreen;
import com.beltatix.cdms.fragments.TractorSalesPagerFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class TractorSalesJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetSingletons();
    }

    private static MainActivity open(String user, String role) {
        MainActivity main = AppTestSupport.openMain(user, role);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> main.findViewById(R.id.rvDashboardList) != null
                && ((RecyclerView) main.findViewById(R.id.rvDashboardList)).getAdapter() != null);
        return main;
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** The rows a list shows, each as its visible texts. */
    private static List<List<String>> rows(View list) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 20000);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(texts(rv.getChildAt(i)));
        }
        return out;
    }

    private static void settle() {
        for (int k = 0; k < 40; k++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(20);} catch (Exception e) {} }
    }

    @Test
    public void probe2() {
        MainActivity main = open("9800000007", "TM");
        View dash = main.findViewById(R.id.rvDashboardList);
        rows(dash);
        ((RecyclerView) dash).getChildAt(0).findViewById(R.id.llTractorDeliveries).performClick();
        settle();
        View v = screen(main).getView();
        System.out.println("PROBE2 inter " + screen(main) + texts(v));
        ((RecyclerView) v.findViewById(R.id.rvTractorSalesDeliveries)).getChildAt(0).findViewById(R.id.row).performClick();
        settle();
        System.out.println("PROBE2 pager " + screen(main) + texts(screen(main).getView()));
        androidx.viewpager.widget.ViewPager vp = screen(main).getView().findViewById(R.id.viewPager);
        for (int t = 1; t < 5; t++) { vp.setCurrentItem(t); settle(); System.out.println("PROBE2 tab" + t + " " + texts(screen(main).getView())); }
        main.findViewById(R.id.imgMenu).performClick();
        settle();
        Fragment f = screen(main);
        System.out.println("PROBE2 filter " + f + texts(f.getView()));
        ((android.widget.RadioButton) f.getView().findViewById(R.id.rdDateRange)).setChecked(true);
        ((com.beltatix.cdms.fragments.SelectFilterFragment) f).setDate(2026, 11, 1, 1);
        ((com.beltatix.cdms.fragments.SelectFilterFragment) f).setDate(2026, 11, 30, 2);
        System.out.println("PROBE2 filter2 " + texts(f.getView()));
        main.findViewById(R.id.imgMenu).performClick();
        settle();
        System.out.println("PROBE2 back " + screen(main) + texts(screen(main).getView()));
        vp = screen(main).getView().findViewById(R.id.viewPager);
        vp.setCurrentItem(0); settle();
        System.out.println("PROBE2 back0 " + texts(screen(main).getView()));
    }

    @Test
    public void probe3() {
        MainActivity main = open("9800000007", "TM");
        View dash = main.findViewById(R.id.rvDashboardList);
        System.out.println("PROBE3 dash " + rows(dash));
        ((RecyclerView) dash).getChildAt(0).findViewById(R.id.llTractorCollection).performClick();
        settle();
        View v = screen(main).getView();
        System.out.println("PROBE3 coll " + screen(main) + rows(v.findViewById(R.id.recyclerView)));
        System.out.println("PROBE3 all " + texts(main.getWindow().getDecorView()));
        main.onBackPressed();
        settle();
        System.out.println("PROBE3 back " + screen(main));
        main.findViewById(R.id.imgMenu).performClick();
        settle();
        Fragment f = screen(main);
        System.out.println("PROBE3 filter " + f + texts(f.getView()));
        ((android.widget.RadioButton) f.getView().findViewById(R.id.rdDateRange)).setChecked(true);
        ((com.beltatix.cdms.fragments.SelectFilterFragment) f).setDate(2026, 11, 1, 1);
        ((com.beltatix.cdms.fragments.SelectFilterFragment) f).setDate(2026, 11, 30, 2);
        main.findViewById(R.id.imgMenu).performClick();
        settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        System.out.println("PROBE3 after " + screen(main) + texts(main.getWindow().getDecorView()));
    }

    @Test
    public void probe4() {
        MainActivity main = open("9800000012", "CCM");
        View dash = main.findViewById(R.id.rvDashboardList);
        List<List<String>> r = rows(dash);
        System.out.println("PROBE4 dash " + r);
        RecyclerView rv = (RecyclerView) dash;
        rv.scrollToPosition(7); rows(dash);
        View row = rv.findViewHolderForAdapterPosition(7) == null ? null : rv.findViewHolderForAdapterPosition(7).itemView;
        System.out.println("PROBE4 row7 " + (row == null ? null : texts(row)));
        row.findViewById(R.id.row).performClick();
        settle();
        View v = screen(main).getView();
        System.out.println("PROBE4 coll " + screen(main) + rows(v.findViewById(R.id.recyclerView)));
    }

    @Test
    public void probe() {
        MainActivity main = open("anil@beltatix.example", "AM");
        View dash = main.findViewById(R.id.rvDashboardList);
        rows(dash);
        ((RecyclerView) dash).getChildAt(0).findViewById(R.id.llTractorBilling).performClick();
        waitFor(() -> screen(main) instanceof TractorBillingIntermediateScreen
                && ((RecyclerView) screen(main).getView().findViewById(R.id.rvTractorSalesBilling)).getAdapter() != null);
        View v = screen(main).getView();
        System.out.println("PROBE inter " + texts(v));
        System.out.println("PROBE rows " + rows(v.findViewById(R.id.rvTractorSalesBilling)));
        TabLayout tabs = v.findViewById(R.id.tlTractorSalesBilling);
        tabs.getTabAt(1).select();
        waitFor(() -> rows(v.findViewById(R.id.rvTractorSalesBilling)).size() == 2);
        List<List<String>> r = rows(v.findViewById(R.id.rvTractorSalesBilling));
        System.out.println("PROBE rows2 " + r);
        ((RecyclerView) v.findViewById(R.id.rvTractorSalesBilling)).getChildAt(1).findViewById(R.id.row).performClick();
        waitFor(() -> screen(main) instanceof TractorSalesPagerFragment);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> !texts(screen(main).getView()).isEmpty());
        for (int k = 0; k < 50; k++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(20);} catch (Exception e) {} }
        System.out.println("PROBE pager " + texts(screen(main).getView()));
        System.out.println("PROBE all " + texts(main.getWindow().getDecorView()));
        Spinner sp = screen(main).getView().findViewById(R.id.spDealers);
        sp.setSelection(0);
        for (int k = 0; k < 50; k++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(20);} catch (Exception e) {} }
        System.out.println("PROBE pager2 " + texts(screen(main).getView()));
    }
}
