package com.beltatix.cdms;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.fragments.AccessoriesRetailIntermediateScreen;
import com.beltatix.cdms.fragments.AccessoryPagerFragment;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.beltatix.cdms.fragments.ImplementsPagerFragment;
import com.beltatix.cdms.fragments.ImplementsRetailIntermediateScreen;
import com.beltatix.cdms.fragments.SelectFilterFragment;
import com.beltatix.cdms.fragments.SpareSalePagerFragment;
import com.beltatix.cdms.fragments.SpareSalesRetailIntermediateScreen;
import com.beltatix.cdms.fragments.XMOilRetailIntermediateScreen;
import com.beltatix.cdms.fragments.XmOilPagerFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.beltatix.cdms.AppTestSupport.text;
import static com.beltatix.cdms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Spares, XM oil, accessories and implements retail: from the sales dashboard's section (AM 6, whose
 * dealers are 101 and 102, the data's December) through the intermediate screen's TM and Dealer tabs, a dealer's
 * detail pager, the pager's dealer filter set to all, and its date filter set to a month without retail.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsSalesJobsTest extends JobTest {

    @Test
    public void sparesRetail() {
        salesJob(5, SpareSalesRetailIntermediateScreen.class, R.id.rvSparesSalesDeliveries, R.id.tlSparesSalesDeliveries,
                SpareSalePagerFragment.class, "85,000", "2,50,000", "65,500.50", "1,50,000", "1,50,500.50", "4,00,000");
    }

    @Test
    public void xmOilRetailInLitres() {
        salesJob(6, XMOilRetailIntermediateScreen.class, R.id.rvXmoilSalesDeliveries, R.id.tlXmoilSalesDeliveries,
                XmOilPagerFragment.class, "150", "600", "90.50", "400", "240.50", "1,000");
    }

    @Test
    public void accessoriesRetail() {
        salesJob(8, AccessoriesRetailIntermediateScreen.class, R.id.rvAccessoriesSalesDeliveries, R.id.tlAccessoriesSalesDeliveries,
                AccessoryPagerFragment.class, "30,000", "80,000", "18,000.75", "50,000", "48,000.75", "1,30,000");
    }

    @Test
    public void implementsRetail() {
        salesJob(9, ImplementsRetailIntermediateScreen.class, R.id.rvImplementsSalesDeliveries, R.id.tlImplementsSalesDeliveries,
                ImplementsPagerFragment.class, "95,000", "2,50,000", "45,000", "1,50,000", "1,40,000", "4,00,000");
    }

    /** An answer with a branch it cannot read leaves the figures kept before. */
    @Test
    public void implementsKeptWhenAnAnswerCannotBeRead() {
        MainActivity main = openSection("9800000006", "AM", 9, 0);
        Fragment screen = screen(main, ImplementsRetailIntermediateScreen.class);
        RecyclerView rv = screen.getView().findViewById(R.id.rvImplementsSalesDeliveries);
        rows(rv, R.id.txtName);
        RecyclerView.Adapter<?> tmTab = rv.getAdapter();
        ((TabLayout) screen.getView().findViewById(R.id.tlImplementsSalesDeliveries)).getTabAt(1).select();
        waitFor(() -> rv.getAdapter() != tmTab);
        row(rv, 0).findViewById(R.id.row).performClick();
        List<String> shown = rows(detailList(screen(main, ImplementsPagerFragment.class)), R.id.txtCode, R.id.txtActual);
        assertEquals(Arrays.asList("GFT101 | 95,000"), shown);

        server.data().getAsJsonArray("branches").get(2).getAsJsonObject().addProperty("BranchId", "1003x");
        main.findViewById(R.id.imgMenu).performClick();
        Fragment filter = screen(main, SelectFilterFragment.class);
        waitFor(() -> filter.getView().findViewById(R.id.rdDateRange) != null);
        ((EditText) filter.getView().findViewById(R.id.edtFromTime)).setText(AppTestSupport.moved("spareSales", "2026-12-02", "dd-MM-yyyy"));
        main.findViewById(R.id.imgMenu).performClick();
        assertEquals(shown, rows(detailList(screen(main, ImplementsPagerFragment.class)), R.id.txtCode, R.id.txtActual));
    }

    /** Actual and target of dealer 101, of dealer 102 and of both, as the screens show them. */
    private void salesJob(int section, Class<?> intermediate, int list, int tabs, Class<?> pager, String... f) {
        MainActivity main = openSection("9800000006", "AM", section, 0);
        Fragment screen = screen(main, intermediate);
        RecyclerView rv = screen.getView().findViewById(list);
        assertEquals(Arrays.asList("Tarun Singh | " + f[4] + " | " + f[5]), rows(rv, R.id.txtName, R.id.txtActual, R.id.txtTarget));
        RecyclerView.Adapter<?> tmTab = rv.getAdapter();
        ((TabLayout) screen.getView().findViewById(tabs)).getTabAt(1).select();
        waitFor(() -> rv.getAdapter() != tmTab);
        assertEquals(Arrays.asList("Green Field Tractors | " + f[0] + " | " + f[1], "Kisan Motors | " + f[2] + " | " + f[3]),
                rows(rv, R.id.txtName, R.id.txtActual, R.id.txtTarget));
        detailJob(main, rv, pager, Arrays.asList("GFT101 | Green Field Tractors | Unnao Main, | " + f[0] + " | " + f[1]),
                Arrays.asList("GFT101 | Green Field Tractors | Unnao Main, | " + f[0] + " | " + f[1],
                        "KM102 | Kisan Motors | Safipur, | " + f[2] + " | " + f[3]), f[4] + " / " + f[5], R.id.txtSaleTarget);
    }

    // ------------------------------------------------------------------ shared with JobCardsJobsTest

    /** Logs in, picks the data's December (its 1st to its 10th) with the dashboard's date filter, and taps the section. */
    static MainActivity openSection(String user, String role, int position, int view) {
        MainActivity main = AppTestSupport.openMain(user, role);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the drawer opens the dashboard after half a second
        waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            return f instanceof DashboardDetailFragment && ((RecyclerView) f.getView().findViewById(R.id.rvDashboardList)).getAdapter() != null;
        });
        AppTestSupport.pickDateRange(main, "spareSales", "2026-12-01", "2026-12-10");
        RecyclerView dashboard = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getView().findViewById(R.id.rvDashboardList);
        row(dashboard, position).findViewById(view == 0 ? R.id.row : view).performClick();
        return main;
    }

    static Fragment screen(MainActivity main, Class<?> cls) {
        waitFor(() -> cls.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer)));
        AppTestSupport.settle(); // its figures are the ones loaded
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Once the list has rows: each row's texts of the views given, " | " between them. */
    static List<String> rows(RecyclerView rv, int... ids) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                TextView text = row.findViewById(id);
                if (text.getVisibility() == View.VISIBLE) {
                    texts.add(text.getText().toString());
                }
            }
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** The list's row at a position, as its adapter makes and binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Taps the intermediate list's first row; checks the pager's detail list for that dealer, then for all
     * (the dealer filter) with the totals in the header (actual / the other text given); then sets the
     * pager's date filter to the data's October, a month without records, and finds the list empty.
     */
    static void detailJob(MainActivity main, RecyclerView intermediate, Class<?> pagerClass, List<String> dealer,
                          List<String> all, String header, int headerTextId, int... rowIds) {
        int[] ids = rowIds.length > 0 ? rowIds : new int[]{R.id.txtCode, R.id.txtName, R.id.txtSpinnerTwo, R.id.txtActual, R.id.txtTarget};
        row(intermediate, 0).findViewById(R.id.row).performClick();
        Fragment pager = screen(main, pagerClass);
        assertEquals(dealer, rows(detailList(pager), ids));
        Spinner dealers = pager.getView().findViewById(R.id.spDealers);
        dealers.setSelection(0);
        waitFor(() -> detailList(pager).getAdapter().getItemCount() == all.size());
        assertEquals(all, rows(detailList(pager), ids));
        assertEquals(header, text(pager, R.id.txtSaleActual) + " / " + text(pager, headerTextId));

        main.findViewById(R.id.imgMenu).performClick();
        Fragment filter = screen(main, SelectFilterFragment.class);
        waitFor(() -> filter.getView().findViewById(R.id.rdDateRange) != null);
        ((RadioButton) filter.getView().findViewById(R.id.rdDateRange)).setChecked(true);
        ((EditText) filter.getView().findViewById(R.id.edtFromTime)).setText(AppTestSupport.moved("spareSales", "2026-10-01", "dd-MM-yyyy"));
        ((EditText) filter.getView().findViewById(R.id.edtToTime)).setText(AppTestSupport.moved("spareSales", "2026-10-31", "dd-MM-yyyy"));
        main.findViewById(R.id.imgMenu).performClick();
        Fragment again = screen(main, pagerClass);
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            View list = again.getView().findViewById(R.id.rvGeneric);
            return list != null && list.getVisibility() == View.GONE && text(again, R.id.txtSaleActual).equals("0");
        });
        assertEquals(main.getString(R.string.NO_DETAILS), text(again, R.id.txtEmpty));
    }

    /** The detail list in the pager, once its page is shown. */
    static RecyclerView detailList(Fragment pager) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            View page = pager.getView().findViewById(R.id.rvGeneric);
            return page != null && page.getVisibility() == View.VISIBLE;
        });
        return pager.getView().findViewById(R.id.rvGeneric);
    }
}
