package jp.galsarel.android.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest
{
    private final List<Object> Events = new ArrayList<Object>();

    /** The background work runs on a real thread; its results reach the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static class Square extends EAsyncTask<Integer, Void, Integer>
    {
        final CountDownLatch Go = new CountDownLatch(1);

        @Override
        protected Integer onBackground(Integer... params) throws Exception
        {
            Go.await();
            if (params[0] < 0)
            {
                throw new IllegalArgumentException("negative");
            }
            return params[0] * params[0];
        }
    }

    @Test
    public void resultExceptionAndCancelReachTheirListeners() throws Exception
    {
        Square ok = new Square();
        ok.Go.countDown();
        ok.execute((sender, e) -> Events.add(e.Result + "/" + e.Exception), null, 7);
        waitFor(() -> Events.size() == 1);
        assertEquals("49/null", Events.get(0));

        Square failing = new Square();
        failing.Go.countDown();
        failing.execute((sender, e) -> Events.add(e.Exception), null, -1);
        waitFor(() -> Events.size() == 2);
        assertEquals("negative", ((Exception)Events.get(1)).getMessage());
        assertNull(failing.getResult());

        Square cancelled = new Square();
        cancelled.execute((sender, e) -> Events.add("finished"), sender -> Events.add(sender), 3);
        cancelled.cancel(true);
        waitFor(() -> Events.size() == 3);
        assertSame(cancelled, Events.get(2));
    }

    static class Counting extends ProgressAsyncTask<Void, String>
    {
        final CountDownLatch Done = new CountDownLatch(1);

        Counting(Activity activity)
        {
            super(activity);
        }

        @Override
        protected String onBackground(Void... params) throws Exception
        {
            setProgressMessage("half");
            setProgressMax(10);
            setProgressCurrent(5);
            setProgress2nd(9);
            publishProgress(true, false, true, true);
            Done.await();
            return "done";
        }
    }

    @Test
    public void platformProgressDialogFollowsTheTaskAndCancelsIt() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Counting task = new Counting(activity);
        task.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        task.execute((sender, e) -> Events.add(e.Result), null);
        waitFor(() -> activity.getFragmentManager().getFragments().size() == 1);
        jp.galsarel.android.fragment.ProgressDialogFragment df =
                (jp.galsarel.android.fragment.ProgressDialogFragment)activity.getFragmentManager().getFragments().get(0);
        ProgressDialog dialog = df.getDialog();
        waitFor(() -> dialog.getProgress() == 5);
        assertEquals(10, dialog.getMax());
        assertEquals(0, dialog.getSecondaryProgress());
        task.Done.countDown();
        waitFor(() -> Events.size() == 1);
        assertEquals("done", Events.get(0));
        assertFalse(dialog.isShowing());

        Counting cancelled = new Counting(activity);
        cancelled.execute((sender, e) -> Events.add("finished"), sender -> Events.add("cancelled"));
        waitFor(() -> activity.getFragmentManager().getFragments().size() == 1);
        ProgressDialog second = ((jp.galsarel.android.fragment.ProgressDialogFragment)activity.getFragmentManager().getFragments().get(0)).getDialog();
        second.cancel();
        waitFor(() -> Events.size() == 2);
        assertEquals("cancelled", Events.get(1));
        assertTrue(cancelled.isCancelled());
    }

    static class SupportCounting extends jp.galsarel.android.async.v4.ProgressAsyncTask<Void, String>
    {
        final CountDownLatch Done = new CountDownLatch(1);

        SupportCounting(FragmentActivity activity)
        {
            super(activity);
        }

        @Override
        protected String onBackground(Void... params) throws Exception
        {
            setProgressCurrent(4);
            publishProgress(true);
            Done.await();
            return "done";
        }
    }

    @Test
    public void supportProgressDialogFollowsTheTaskAndCancelsIt() throws Exception
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportCounting task = new SupportCounting(activity);
        task.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        task.execute((sender, e) -> Events.add(e.Result), null);
        waitFor(() -> activity.getSupportFragmentManager().getFragments() != null);
        jp.galsarel.android.fragment.v4.ProgressDialogFragment df =
                (jp.galsarel.android.fragment.v4.ProgressDialogFragment)activity.getSupportFragmentManager().getFragments().get(0);
        ProgressDialog dialog = df.getDialog();
        waitFor(() -> dialog.getProgress() == 4);
        task.Done.countDown();
        waitFor(() -> Events.size() == 1);
        assertEquals("done", Events.get(0));
        assertFalse(dialog.isShowing());

        SupportCounting cancelled = new SupportCounting(activity);
        cancelled.execute((sender, e) -> Events.add("finished"), sender -> Events.add("cancelled"));
        shadowOf(Looper.getMainLooper()).idle();
        jp.galsarel.android.fragment.v4.ProgressDialogFragment second = null;
        for (Object f : activity.getSupportFragmentManager().getFragments())
        {
            if (f != null && f != df)
            {
                second = (jp.galsarel.android.fragment.v4.ProgressDialogFragment)f;
            }
        }
        second.getDialog().cancel();
        waitFor(() -> Events.size() == 2);
        assertEquals("cancelled", Events.get(1));
    }

    @Test(expected = IllegalStateException.class)
    public void aShownDialogNeedsAnActivity()
    {
        new Counting(null).execute((EAsyncTask.FinishListener<String>)null, null);
    }
}
