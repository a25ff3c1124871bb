package jp.galsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import jp.galsarel.android.fragment.MessageDialogFragment;
import jp.galsarel.android.fragment.MessageDialogFragment.MessageResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest
{
    private static final int[] BUTTONS = { android.R.string.yes, android.R.string.untitled, android.R.string.no };
    private static final int[] WHICH = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };

    private final List<Object> Closed = new ArrayList<Object>();

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void platformDialogReportsItsButtonOrCancelAndReleasesTheLatch() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageResult[] expected = { MessageResult.Positive, MessageResult.Neutral, MessageResult.Negative };
        for (int i = 0; i < 3; i++)
        {
            MessageDialogFragment df = DialogManager.showMessageDialog(activity, "message", "title", BUTTONS, Closed::add);
            idle();
            AlertDialog dialog = (AlertDialog)df.getDialog();
            assertEquals("message", shadowOf(dialog).getMessage().toString());
            dialog.getButton(WHICH[i]).performClick();
            idle();
            assertEquals(expected[i], df.getResult());
            assertEquals(i + 1, Closed.size());
            assertEquals(0, df.Latch.getCount());
        }

        MessageDialogFragment df = DialogManager.showMessageDialog(activity, android.R.string.ok, Closed::add);
        idle();
        df.getDialog().cancel();
        idle();
        assertEquals(MessageResult.Cancel, df.getResult());
        assertEquals(df, Closed.get(3));
        assertEquals(0, df.Latch.getCount());
        df.await();
    }

    @Test
    public void platformDialogWithoutButtonsOffersOKAsNeutral()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialogFragment df = DialogManager.showMessageDialog(activity, "message");
        idle();
        AlertDialog dialog = (AlertDialog)df.getDialog();
        assertEquals(activity.getString(android.R.string.ok), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(MessageResult.Neutral, df.getResult());
    }

    @Test
    public void supportDialogReportsItsButtonOrCancelAndReleasesTheLatch()
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        jp.galsarel.android.fragment.v4.MessageDialogFragment.MessageResult[] expected = {
                jp.galsarel.android.fragment.v4.MessageDialogFragment.MessageResult.Positive,
                jp.galsarel.android.fragment.v4.MessageDialogFragment.MessageResult.Neutral,
                jp.galsarel.android.fragment.v4.MessageDialogFragment.MessageResult.Negative };
        for (int i = 0; i < 3; i++)
        {
            jp.galsarel.android.fragment.v4.MessageDialogFragment df =
                    jp.galsarel.android.v4.DialogManager.showMessageDialog(activity, "message", BUTTONS, Closed::add);
            idle();
            ((AlertDialog)df.getDialog()).getButton(WHICH[i]).performClick();
            idle();
            assertEquals(expected[i], df.getResult());
            assertEquals(i + 1, Closed.size());
            assertEquals(0, df.Latch.getCount());
        }

        jp.galsarel.android.fragment.v4.MessageDialogFragment df =
                jp.galsarel.android.v4.DialogManager.showMessageDialog(activity, android.R.string.ok, android.R.string.dialog_alert_title, Closed::add);
        idle();
        df.getDialog().cancel();
        idle();
        assertEquals(jp.galsarel.android.fragment.v4.MessageDialogFragment.MessageResult.Cancel, df.getResult());
        assertEquals(df, Closed.get(3));
        assertEquals(0, df.Latch.getCount());
    }

    @Test
    public void supportDialogShownAgainWhileOpenOnTheMainThreadFailsInsteadOfWaiting() throws Exception
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        jp.galsarel.android.fragment.v4.MessageDialogFragment df =
                jp.galsarel.android.v4.DialogManager.showMessageDialog(activity, android.R.string.ok);
        idle();
        // Lets a waiting show return, so that the test fails rather than hangs.
        Executors.newSingleThreadScheduledExecutor().schedule(df.Latch::countDown, 3, TimeUnit.SECONDS);
        try
        {
            df.show(activity.getSupportFragmentManager(), null);
            fail();
        }
        catch (IllegalStateException expected)
        {
        }
        assertTrue(df.getDialog().isShowing());
    }

    @Test
    public void missingDialogShowsTheExceptionMessage()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = (AlertDialog)DialogManager.createMissingDialog(activity, new Exception("boom"));
        dialog.show();
        assertEquals("boom", shadowOf(dialog).getMessage().toString());
        assertEquals("ダイアログ生成エラー", shadowOf(dialog).getTitle().toString());

        AlertDialog support = (AlertDialog)jp.galsarel.android.v4.DialogManager.createMissingDialog(activity, new Exception("bang"));
        support.show();
        assertEquals("bang", shadowOf(support).getMessage().toString());
        support.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(support.isShowing());
    }
}
