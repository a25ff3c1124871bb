package jp.galsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageTest
{
    @Test
    public void messageComesFromTheExceptionOrItsThrowSite()
    {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("given", Message.extractMessage(new IllegalStateException("given"), context));

        IllegalStateException ex = new IllegalStateException("");
        StackTraceElement top = ex.getStackTrace()[0];
        assertEquals("Exception \"class java.lang.IllegalStateException\" is occured at \""
                + top.getClassName() + "#" + top.getLineNumber() + "\".", Message.extractMessage(ex, context));

        assertEquals(context.getString(android.R.string.ok), Message.format(context, android.R.string.ok, 1));
    }

    @Test
    public void showMessageUsesADialogOnAFragmentActivityAndAToastElsewhere()
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Message.showMessage(activity, "on dialog");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("on dialog", shadowOf(dialog).getMessage().toString());

        Message.showMessage(RuntimeEnvironment.getApplication(), "on toast");
        assertEquals("on toast", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastsFromAnotherThreadAppearOnTheUIThread() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread worker = new Thread(() -> ToastManager.toastOnActivity(activity, new RuntimeException("from worker")));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from worker", ShadowToast.getTextOfLatestToast());

        ToastManager.toastOnActivity(activity, android.R.string.cancel);
        assertEquals(activity.getString(android.R.string.cancel), ShadowToast.getTextOfLatestToast());
        ToastManager.toast(activity, "plain");
        assertEquals("plain", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceNotificationsReplaceEachOtherUnderOneId()
    {
        Application context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        ToastManager.toastOnService(context, 1, 7, android.R.drawable.ic_dialog_info, android.R.string.dialog_alert_title, "first");
        ToastManager.toastOnService(context, 1, 7, android.R.drawable.ic_dialog_info, "title", "second", Notification.FLAG_ONGOING_EVENT);

        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(7);
        assertNotNull(notification);
        assertEquals("second", notification.tickerText);
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags);

        ToastManager.toastOnService(context, 2, 8, android.R.drawable.ic_dialog_info, android.R.string.ok, new RuntimeException("failed"));
        assertEquals("failed", shadowOf(manager).getNotification(8).tickerText);
        assertEquals(Notification.FLAG_AUTO_CANCEL, shadowOf(manager).getNotification(8).flags);
    }
}
