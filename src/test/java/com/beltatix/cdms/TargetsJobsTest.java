package com.beltatix.cdms;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.fragments.TargetFragment;
import com.beltatix.cdms.models.DrawerItemModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.beltatix.cdms.AppTestSupport.texts;
import static com.beltatix.cdms.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TargetsJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetSingletons();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Taps the drawer entry that opens the targets (navigation id 6). */
    private static void openTargets(MainActivity main) {
        ExpandableListView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (((DrawerItemModel) list.getExpandableListAdapter().getGroup(i)).getNavigationID() == 6) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
            }
        }
        idle();
    }

    /** The row view of a list at a position, after a layout pass. */
    private static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void explore() {
        MainActivity main = AppTestSupport.openMain("9800000007", null);
        idle();
        openTargets(main);
        System.out.println("PROBE " + screen(main) + " " + texts(screen(main).getView()));
        row(screen(main).getView().findViewById(R.id.recyclerView), 0).findViewById(R.id.row).performClick();
        idle();
        waitFor(() -> screen(main) instanceof TargetFragment && ((ViewPager) screen(main).getView().findViewById(R.id.viewPager)).getAdapter() != null);
        idle();
        ViewPager pager = screen(main).getView().findViewById(R.id.viewPager);
        System.out.println("PROBE tabs " + texts(screen(main).getView().findViewById(R.id.tabs)));
        System.out.println("PROBE page0 " + texts(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()));
        System.out.println("PROBE page1 " + texts(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView()));
        System.out.println("PROBE title " + texts(main.findViewById(R.id.headerContainer)));
    }
}
