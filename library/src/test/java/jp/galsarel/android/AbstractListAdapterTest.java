package jp.galsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AbstractListAdapterTest
{
    static class NameAdapter extends AbstractListAdapter<String>
    {
        int Created;

        NameAdapter(Context context)
        {
            super(Arrays.asList("a", "b", "c"), context);
        }

        @Override
        protected View createView(Context context, int position, ViewGroup parent)
        {
            Created++;
            return new TextView(context);
        }

        @Override
        protected void updateView(Context context, View view, int position, ViewGroup parent)
        {
            ((TextView)view).setText(getItem(position));
        }
    }

    @Test
    public void rowsAreBuiltOnceAndRefilledWhenRecycled()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NameAdapter adapter = new NameAdapter(activity);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        assertEquals(3, list.getChildCount());
        assertEquals("c", ((TextView)list.getChildAt(2)).getText().toString());

        int created = adapter.Created;
        View row = adapter.getView(0, null, list);
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("b", ((TextView)row).getText().toString());
        assertEquals(created + 1, adapter.Created);
        assertEquals(2, adapter.indexOf("c"));

        Spinner spinner = new Spinner(activity);
        spinner.setAdapter(adapter);
        View dropDown = adapter.getDropDownView(2, null, spinner);
        assertEquals("c", ((TextView)dropDown).getText().toString());
        assertSame(dropDown, adapter.getDropDownView(0, dropDown, spinner));
        assertEquals("a", ((TextView)dropDown).getText().toString());
        assertEquals(created + 2, adapter.Created);
    }
}
