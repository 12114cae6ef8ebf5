package com.beltatix.cdms;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.fragments.JCPWIntermediateScreen;
import com.beltatix.cdms.fragments.JCUWIntermediateScreen;
import com.beltatix.cdms.fragments.JobCardPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.beltatix.cdms.PartsSalesJobsTest.detailJob;
import static com.beltatix.cdms.PartsSalesJobsTest.openSection;
import static com.beltatix.cdms.PartsSalesJobsTest.rows;
import static com.beltatix.cdms.PartsSalesJobsTest.screen;
import static org.junit.Assert.assertEquals;

/**
 * Job cards under and post warranty: from the service dashboard's job card section (CCM 12, whose dealers
 * are 101 and 102, the data's December) through the intermediate screen's Dealer tab, a dealer's detail pager,
 * the pager's dealer filter set to all, and its date filter set to a month without job cards.
 */
@RunWith(RobolectricTestRunner.class)
public class JobCardsJobsTest extends JobTest {

    @Test
    public void jobCardsUnderWarranty() {
        // The strings in f are dealer 101's count, target and amount, then dealer 102's, then the
        // header's "count / amount". Here that is 1 + 1 = 2 job cards and 0 + 0 = 0.
        jobCardsJob(R.id.llTractorBilling, JCUWIntermediateScreen.class, R.id.rvJobCardBilling,
                "1", "5", "0", "1", "3", "0", "2 / 0");
    }

    @Test
    public void jobCardsPostWarranty() {
        // The header here is 2 + 2 = 4 job cards and 50,500 + 7,700 = 58,200.
        jobCardsJob(R.id.llTractorDeliveries, JCPWIntermediateScreen.class, R.id.rvJobCardDeliveries,
                "2", "8", "50,500", "2", "5", "7,700", "4 / 58,200");
    }

    /** Count, target and amount of dealer 101's and 102's job cards; the header's count / amount for both. */
    private void jobCardsJob(int view, Class<?> intermediate, int list, String... f) {
        MainActivity main = openSection("9800000012", "CCM", 2, view);
        Fragment screen = screen(main, intermediate);
        RecyclerView rv = screen.getView().findViewById(list);
        // List rows carry only count and target, so the amounts (f[2], f[5]) are checked only in
        // the pager.
        assertEquals(Arrays.asList("Green Field Tractors | Unnao | " + f[0] + " | " + f[1], "Kisan Motors | Unnao | " + f[3] + " | " + f[4]),
                rows(rv, R.id.txtName, R.id.txtLocation, R.id.txtActual, R.id.txtTarget));
        // Pager rows show the location with a trailing comma ("Unnao,") where list rows do not.
        // The strings must match exactly.
        String dealer = "GFT101 | Green Field Tractors | Unnao, | " + f[0] + " | " + f[1] + " | " + f[2];
        // The pager first holds only the opened dealer's row. With its dealer filter set to all,
        // it holds both dealers.
        detailJob(main, rv, JobCardPagerFragment.class, Arrays.asList(dealer),
                Arrays.asList(dealer, "KM102 | Kisan Motors | Unnao, | " + f[3] + " | " + f[4] + " | " + f[5]), f[6], R.id.txtAmount,
                R.id.txtCode, R.id.txtName, R.id.txtSpinnerTwo, R.id.txtActual, R.id.txtTarget, R.id.txtAmount);
    }
}
