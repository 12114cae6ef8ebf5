package com.beltatix.cdms;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.fragments.DashboardDetailFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.BackEndServer;

import static com.beltatix.cdms.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The dashboard from the app's start. Figures are the stand-in's data.json summed for the user's dealers over
 * the period; the current month is 01-12-2026 up to today (the data's dates lie in November and December 2026).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    private BackEndServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetSingletons();
    }

    @Test
    public void salesDashboardShowsTheTerritoryManagersMonthAndRefreshReloads() {
        MainActivity main = openDashboard("9800000007");
        // TM 7: dealers 101 and 102
        figures(main, 0, at(R.id.txtFirstCatActual, R.id.txtFirstCatTarget, R.id.txtSecondCatActual, R.id.txtSecondCatTarget,
                R.id.txtGrossBilling, R.id.txtReturnBilling, R.id.txtGrossDeliveries, R.id.txtReturnDeliveries),
                "8", "13", "4", "10", "9", "1", "5", "1");
        figures(main, 1, at(R.id.txtBalance, R.id.txtDrCr, R.id.txtBilling, R.id.txtPrevOutstanding, R.id.txtTotal),
                "32,00,000", "15,000", "58,00,000", "59,00,000", "84,85,000");
        figures(main, 2, at(R.id.txtTotalCurrentIncentivesValue, R.id.txtTotalExchangePayoutValue), "75,000", "30,000");
        figures(main, 3, at(R.id.txtHotActual, R.id.txtHotTarget, R.id.txtWarmCount, R.id.txtColdCount), "3", "13", "2", "2");
        figures(main, 4, at(R.id.txtAdvance, R.id.txtBalance), "3", "6,00,000");
        figures(main, 5, BILLING_RETAIL, "1,80,000", "5,00,000", "1,50,500.50", "4,00,000");
        figures(main, 6, at(R.id.txtFirstCatActual, R.id.txtFirstCatTarget, R.id.txtSecondCatActual, R.id.txtSecondCatTarget, R.id.txtXMAmount),
                "700", "1,700", "240.50", "1,000", "XM Oil (INR) 64,935");
        figures(main, 7, at(R.id.txtDelivered, R.id.txtInstallation), "4", "4");
        figures(main, 8, BILLING_RETAIL, "70,000", "1,60,000", "48,000.75", "1,30,000");
        figures(main, 9, BILLING_RETAIL, "3,00,000", "6,00,000", "1,40,000", "4,00,000");
        figures(main, 10, INVENTORY, "17", "1,99,500", "4,20,000", "6,85,000.25", "1,030");
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.SALES_DASHBOARD)));

        server.data().getAsJsonArray("invoices").add(JsonParser.parseString("{InvoiceNo: 'B-NEW', DealerId: 101, ModelId: 1, Date: '"
                + LocalDate.now() + "', Type: 'BILLING', Quantity: 2, Amount: 1300000, Return: false, Institutional: false, Installed: false}"));
        main.findViewById(R.id.imgSecondaryMenu).performClick();
        figures(main, 0, at(R.id.txtFirstCatActual, R.id.txtGrossBilling), "10", "11");

        ((CompoundButton) main.findViewById(R.id.swithchViewChanger)).setChecked(false);
        BarChart chart = row(main, 0).findViewById(R.id.barChart);
        assertEquals(Arrays.asList(10f, 4f, 13f, 10f), bars(chart));
    }

    @Test
    public void serviceDashboardShowsTheCustomerCareManagersMonth() {
        MainActivity main = openDashboard("9800000012");
        // CCM 12: dealers 101 and 102
        figures(main, 0, BILLING_RETAIL, "1,80,000", "5,00,000", "1,50,500.50", "4,00,000");
        figures(main, 1, at(R.id.txtFirstCatActual, R.id.txtSecondCatActual, R.id.txtXMAmount), "700", "240.50", "XM Oil (INR) 64,935");
        figures(main, 2, at(R.id.txtFirstCatActual, R.id.txtFirstCatTarget, R.id.txtSecondCatActual, R.id.txtSecondCatTarget,
                R.id.txtJCGenChkupActual, R.id.txtJCAccidentalActual, R.id.txtThirdCatActual, R.id.txtThirdCatTarget),
                "2", "8", "4", "13", "2", "1", "9", "21");
        figures(main, 3, at(R.id.txtReceived, R.id.txtOk, R.id.txtNotOk), "5", "3", "1");
        figures(main, 4, at(R.id.txtDelivered, R.id.txtInstallation), "4", "4");
        figures(main, 5, BILLING_RETAIL, "70,000", "1,60,000", "48,000.75", "1,30,000");
        figures(main, 6, BILLING_RETAIL, "3,00,000", "6,00,000", "1,40,000", "4,00,000");
        figures(main, 7, at(R.id.txtBalance, R.id.txtDrCr, R.id.txtBilling, R.id.txtPrevOutstanding, R.id.txtTotal),
                "1,35,000", "5,000", "1,80,000", "2,55,000", "2,95,000");
        figures(main, 8, INVENTORY, "17", "1,99,500", "4,20,000", "6,85,000.25", "1,030");
        assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.SERVICE_DASHBOARD)));

        ((CompoundButton) main.findViewById(R.id.swithchViewChanger)).setChecked(false);
        assertEquals(Arrays.asList(2f, 4f, 2f, 1f, 8f, 13f, 0f, 0f), bars(row(main, 2).findViewById(R.id.barChart)));
    }

    private static final int[] BILLING_RETAIL = at(R.id.txtFirstCatActual, R.id.txtFirstCatTarget, R.id.txtSecondCatActual, R.id.txtSecondCatTarget);
    private static final int[] INVENTORY = at(R.id.txtTractors, R.id.txtAccessoriesInventory, R.id.txtImplementInventories, R.id.txtSpares, R.id.txtXMOil);

    private static int[] at(int... ids) {
        return ids;
    }

    /** Logs in; the drawer puts the dashboard in half a second after the main screen opens. */
    private static MainActivity openDashboard(String user) {
        MainActivity main = AppTestSupport.openMain(user, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** The dashboard's section at a position, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View row(MainActivity main, int position) {
        RecyclerView list = current(main).getView().findViewById(R.id.rvDashboardList);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of a section's views, once they read as expected (the figures come from the server). */
    private static void figures(MainActivity main, int position, int[] ids, String... expected) {
        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            shown.clear();
            if (current(main) instanceof DashboardDetailFragment && ((RecyclerView) current(main).getView()
                    .findViewById(R.id.rvDashboardList)).getAdapter() != null) {
                View row = row(main, position);
                for (int id : ids) {
                    shown.add(((TextView) row.findViewById(id)).getText().toString());
                }
            }
            if (shown.equals(Arrays.asList(expected)) || System.currentTimeMillis() > end) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals("section " + position, Arrays.asList(expected), shown);
    }

    /** The values a bar chart was handed: each data set's bars in turn. */
    private static List<Float> bars(BarChart chart) {
        List<Float> values = new ArrayList<>();
        for (int set = 0; set < chart.getData().getDataSetCount(); set++) {
            for (int i = 0; i < chart.getData().getDataSetByIndex(set).getEntryCount(); i++) {
                values.add(chart.getData().getDataSetByIndex(set).getEntryForIndex(i).getY());
            }
        }
        return values;
    }
}
