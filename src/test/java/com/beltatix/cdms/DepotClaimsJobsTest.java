package com.beltatix.cdms;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.fragments.DepotClaimPendingApproveRejectFragment;
import com.beltatix.cdms.fragments.DepotClaimsFragment;
import com.beltatix.cdms.models.DrawerItemModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Depot claims as the claims manager (CCM 12) works them, from the drawer's claim management entry. */
@RunWith(RobolectricTestRunner.class)
public class DepotClaimsJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetSingletons();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.quiesce();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** From the app's start: drawer, claim management, depot claims; waits for the three tabs. */
    private static DepotClaimsFragment openDepotClaims(MainActivity main) {
        idle();
        ExpandableListView list = main.findViewById(R.id.list);
        int group = -1;
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (((DrawerItemModel) list.getExpandableListAdapter().getGroup(i)).getItemName().equals(main.getString(R.string.CLAIM_MANAGEMENT))) {
                group = i;
            }
        }
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        idle();
        list.getExpandableListAdapter().getChildView(group, 0, true, null, list).findViewById(R.id.llServices).performClick();
        idle();
        DepotClaimsFragment depot = (DepotClaimsFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        waitFor(() -> ((ViewPager) depot.getView().findViewById(R.id.viewPager)).getAdapter() != null);
        idle();
        return depot;
    }

    /** The rows of a tab: each row's visible texts joined, and the tab's count line. */
    private static List<String> rows(DepotClaimsFragment depot, int tab) {
        ViewPager pager = depot.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        idle();
        Fragment page = depot.getChildFragmentManager().getFragments().get(tab);
        RecyclerView rv = page.getView().findViewById(R.id.rvGeneric);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(String.join("|", texts(holder.itemView)));
        }
        rows.add(((TextView) page.getView().findViewById(R.id.txtCount)).getText().toString());
        return rows;
    }

    /** Job 1: pending / approved / rejected tabs hold the CCM's own claims with their totals; search narrows the tab. */
    @Test
    public void listsClaimsByStatusAndSearches() {
        MainActivity main = AppTestSupport.openMain("9800000012", null);
        DepotClaimsFragment depot = openDepotClaims(main);
        List<String> pending = rows(depot, 0);
        assertEquals(pending.toString(), 3, pending.size());
        assertTrue(pending.get(0), pending.get(0).contains("7001") && pending.get(0).contains("3800") && pending.get(0).contains("02 Nov, 2026"));
        assertTrue(pending.get(1), pending.get(1).contains("7002") && pending.get(1).contains("2400"));
        assertEquals("2 Records", pending.get(2));
        List<String> approved = rows(depot, 1);
        assertTrue(approved.toString(), approved.size() == 2 && approved.get(0).contains("7003") && approved.get(0).contains("3000"));
        List<String> rejected = rows(depot, 2);
        assertTrue(rejected.toString(), rejected.size() == 2 && rejected.get(0).contains("7004") && rejected.get(0).contains("999"));
        rows(depot, 0);
        ((EditText) depot.getView().findViewById(R.id.edtSearch)).setText("dp02");
        idle();
        pending = rows(depot, 0);
        assertEquals(pending.toString(), 2, pending.size());
        assertTrue(pending.get(0), pending.get(0).contains("7002"));
        assertEquals("1 Records", pending.get(1));
    }
}
