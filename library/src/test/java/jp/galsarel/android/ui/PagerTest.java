/*
 * Tests AbstractListPagerAdapter and CyclicViewPager with a list of names shown in TextViews.
 * NamePagerAdapter counts how often createView runs, so the tests can check that the adapter
 * reuses a small pool of views rather than making one per page, and its updateView puts the name
 * on the view. layout measures and places the pager at 480 by 800 and idles the looper before the
 * assertions read the current view. The cyclic tests check that the pager reports list indices,
 * wraps at both ends, and uses the plain adapter for two items or when cyclic is turned off.
 */
package jp.galsarel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerTest
{
    static class NamePagerAdapter extends AbstractListPagerAdapter<String, TextView>
    {
        /**
         * Count of createView calls, each of which corresponds to a newly created pooled view.
         */
        int Created;

        NamePagerAdapter(Context context, String... names)
        {
            // A framework layout stands for the app's page layout.
            super(android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList(names)), context);
        }

        /**
         * Runs once per created view, not once per page shown; this adapter only counts the calls.
         */
        @Override
        protected void createView(TextView view, Context context)
        {
            Created++;
        }

        /**
         * Binds a pooled view to an item; here it only sets the name.
         */
        @Override
        protected void updateView(TextView view, String data)
        {
            view.setText(data);
        }
    }

    /**
     * Gives the pager a fixed size so it can place its pages, then idles so the queued work
     * finishes.
     */
    private static void layout(View pager)
    {
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesAreDrawnByAPoolOfThreeViews()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NamePagerAdapter adapter = new NamePagerAdapter(activity, "a", "b", "c", "d", "e");
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        layout(pager);
        assertEquals("a", adapter.getCurrentView().getText().toString());

        // Jumps to index 3 without smooth scrolling.
        pager.setCurrentItem(3, false);
        layout(pager);
        assertEquals(3, adapter.getCurrentIndex());
        assertEquals("d", adapter.getCurrentView().getText().toString());
        // The view first made for item 0 now draws item 3, and no fourth view is created.
        assertSame(adapter.getView(0), adapter.getCurrentView());
        assertEquals(3, adapter.Created);
    }

    @Test
    public void cyclicPagerReportsListIndices()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NamePagerAdapter adapter = new NamePagerAdapter(activity, "a", "b", "c", "d", "e");
        CyclicViewPager pager = new CyclicViewPager(activity);
        activity.setContentView(pager);
        List<Integer> selected = new ArrayList<Integer>();
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                selected.add(position);
            }
        });
        pager.setAdapter(adapter);
        // The cyclic adapter reports two more positions than the five items.
        assertEquals(7, pager.getAdapter().getCount());
        layout(pager);
        // From the first item, paging back reaches the last.
        assertTrue(pager.arrowScroll(View.FOCUS_LEFT));
        // The pager reports list index 4, the last item, rather than a raw adapter position.
        assertEquals(4, pager.getCurrentItem());

        pager.setCurrentItem(0);
        layout(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, pager.getListPagerAdapter().getCurrentIndex());
        assertEquals("a", adapter.getCurrentView().getText().toString());
        // Two extra cyclic views join the pool of three.
        assertEquals(5, adapter.Created);

        // A position past the end lands on the last item, index 4.
        pager.setCurrentItem(9, false);
        layout(pager);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("e", adapter.getCurrentView().getText().toString());
        // Each wrap or jump fired one selection event, and each of them carries a list index.
        assertEquals("[0, 4, 0, 4]", selected.toString());

        // Adding a sixth name through the adapter's own list and notifying the change lets index 5
        // be selected.
        adapter.getOriginalList().add("f");
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(5, false);
        layout(pager);
        assertEquals(5, pager.getCurrentItem());

        // Turning cyclic off gives back the original adapter instance.
        pager.setCyclic(false);
        assertSame(adapter, pager.getAdapter());
    }

    @Test
    public void cyclicPagerWithTwoItemsUsesThePlainAdapter()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NamePagerAdapter adapter = new NamePagerAdapter(activity, "a", "b");
        CyclicViewPager pager = new CyclicViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        // With only two items the cyclic wrapper is not used.
        assertSame(adapter, pager.getAdapter());
        layout(pager);
        pager.setCurrentItem(3);
        // Position 3 is beyond the two items, so the plain pager keeps the last index, 1.
        assertEquals(1, pager.getCurrentItem());
    }
}
