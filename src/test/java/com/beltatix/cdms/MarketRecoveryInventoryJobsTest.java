package com.beltatix.cdms;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.fragments.CustomerDetailsFragment;
import com.beltatix.cdms.fragments.MarketRecoveryCategoryWiseFragment;
import com.beltatix.cdms.fragments.MarketRecoveryIntermediateScreen;
import com.beltatix.cdms.fragments.MarketRecoveryPagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MarketRecoveryInventoryJobsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetSingletons();
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Waits for a screen of the class whose list (by id, under the view) has rows, and returns that list. */
    private RecyclerView listOf(Class<?> cls, View root, int listId) {
        RecyclerView[] rv = new RecyclerView[1];
        waitFor(() -> cls.isInstance(screen()) && (rv[0] = (root == null ? screen().getView() : root).findViewById(listId)) != null
                && rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() > 0);
        rv[0].measure(0, 0);
        rv[0].layout(0, 0, 1080, 1920);
        return rv[0];
    }

    private static void tapRow(RecyclerView rv, int position, int rowId) {
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(rowId).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void openDrawerEntry(int position) {
        ExpandableListView list = main.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void marketRecoveryFromTheDrawerToACustomer() {
        main = AppTestSupport.openMain("9800000007", null);
        openDrawerEntry(1);
        RecyclerView dealers = listOf(MarketRecoveryIntermediateScreen.class, null, R.id.rvMarketRecovery);
        System.out.println("PROBE " + texts(dealers));
        tapRow(dealers, 0, R.id.row);
        waitFor(() -> screen() instanceof MarketRecoveryPagerFragment);
        RecyclerView branches = listOf(MarketRecoveryPagerFragment.class, null, R.id.rvGeneric);
        System.out.println("PROBE " + texts(screen().getView()));
        tapRow(branches, 1, R.id.row);
        RecyclerView customers = listOf(MarketRecoveryCategoryWiseFragment.class, null, R.id.rvGeneric);
        System.out.println("PROBE " + texts(screen().getView()));
        tapRow(customers, 0, R.id.row);
        waitFor(() -> screen() instanceof CustomerDetailsFragment);
        System.out.println("PROBE " + texts(screen().getView()));
    }

    @Test
    public void searchProbe() {
        main = AppTestSupport.openMain("9800000007", null);
        openDrawerEntry(1);
        RecyclerView dealers = listOf(MarketRecoveryIntermediateScreen.class, null, R.id.rvMarketRecovery);
        tapRow(dealers, 0, R.id.row);
        listOf(MarketRecoveryPagerFragment.class, null, R.id.rvGeneric);
        main.findViewById(R.id.imgMenu).performClick();
        waitFor(() -> screen() instanceof com.beltatix.cdms.fragments.MarketRecoverySearchFragment);
        View v = screen().getView();
        System.out.println("PROBE " + texts(v));
        ((android.widget.Spinner) v.findViewById(R.id.spBalancePayment)).setSelection(2);
        v.findViewById(R.id.btnSearch).performClick();
        RecyclerView found = listOf(com.beltatix.cdms.fragments.MarketRecoverySearchFragment.class, null, R.id.rvGeneric);
        System.out.println("PROBE " + texts(v));
        tapRow(found, 0, R.id.row);
        waitFor(() -> screen() instanceof CustomerDetailsFragment);
        System.out.println("PROBE " + texts(screen().getView()));
    }

    @Test
    public void inventoryProbe() {
        main = AppTestSupport.openMain("9800000007", null);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        openDrawerEntry(2);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        try { Thread.sleep(2000); } catch (Exception e) { }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("PROBE0 " + screen() + " " + texts(main.getWindow().getDecorView()));
        RecyclerView cats = listOf(com.beltatix.cdms.fragments.InventoryCategoryFragment.class, null, R.id.recyclerView);
        waitFor(() -> !texts(screen().getView()).contains("0"));
        System.out.println("PROBE " + texts(screen().getView()));
        tapRow(cats, 1, R.id.row);
        waitFor(() -> screen() instanceof com.beltatix.cdms.fragments.SpareInventoryPagerFragment);
        RecyclerView stock = listOf(com.beltatix.cdms.fragments.SpareInventoryPagerFragment.class, null, R.id.recyclerView);
        System.out.println("PROBE " + texts(screen().getView()));
        com.google.android.material.tabs.TabLayout tabs = screen().getView().findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        waitFor(() -> false == texts(screen().getView()).isEmpty());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("PROBE " + texts(screen().getView()));
        main.onBackPressed();
        waitFor(() -> screen() instanceof com.beltatix.cdms.fragments.InventoryCategoryFragment);
        cats = listOf(com.beltatix.cdms.fragments.InventoryCategoryFragment.class, null, R.id.recyclerView);
        tapRow(cats, 0, R.id.row);
        waitFor(() -> screen() instanceof com.beltatix.cdms.fragments.SpareInventoryPagerFragment);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> texts(screen().getView()).size() > 5);
        System.out.println("PROBE " + texts(screen().getView()));
        screen().getView().findViewById(R.id.upto31to90dyasBilledLayout).performClick();
        waitFor(() -> screen() instanceof com.beltatix.cdms.fragments.TractorInventoryDetailFragment);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("PROBE " + texts(screen().getView()));
    }
}
