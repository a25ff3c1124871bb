/*
 * Shows short messages as toasts or, from services, as status-bar notifications. Text can be given
 * as a string, a string resource id or an exception, whose text comes from Message.extractMessage.
 * The toastOnActivity forms post the toast to the activity's UI thread through runOnUiThread, so
 * they can be called from a background thread, while the plain toast forms show it on the calling
 * thread. The toastOnService overloads resolve ids and exceptions to strings and supply
 * FLAG_AUTO_CANCEL when no flags are given. All of them end in the seven-argument String form,
 * which builds and posts the notification.
 */
package jp.galsarel.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ToastManager
{
    // メッセージをトーストする。色々なメソッドオーバーロード
    public static void toast(Context context, Exception ex)
    {
        String message = Message.extractMessage(ex, context);
        Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        t.show();
    }
    public static void toast(Context context, String message)
    {
        Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        t.show();
    }
    /**
     * This overload passes the resource id straight to Toast.makeText, which resolves it itself.
     */
    public static void toast(Context context, int messageID)
    {
        Toast t = Toast.makeText(context, messageID, Toast.LENGTH_SHORT);
        t.show();
    }

    public static void toastOnActivity(Activity activity, final Exception ex)
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The exception is turned into text inside the Runnable, so extractMessage runs on
                // the UI thread rather than the caller's.
                String message = Message.extractMessage(ex, activity);
                Toast t = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                t.show();
            }
        });
    }

    public static void toastOnActivity(Activity activity, final String message)
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast t = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                t.show();
            }
        });
    }

    public static void toastOnActivity(Activity activity, final int messageID)
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast t = Toast.makeText(activity, messageID, Toast.LENGTH_SHORT);
                t.show();
            }
        });
    }

    // サービスからメッセージをトーストする。色々なメソッドオーバーロード
    public static void toastOnService(Context context, int pendingIntentID, int notificationID, int iconID, String title, String message, int flags)
    {
        // The PendingIntent wraps an Intent with no action or target, and FLAG_UPDATE_CURRENT
        // makes a later call with the same pendingIntentID update the existing PendingIntent
        // instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pendingIntentID, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        // The message serves as both the ticker text and the expanded text, and the current time
        // becomes the event time.
        Notification notification = new Notification(iconID, message, System.currentTimeMillis());
        notification.setLatestEventInfo(context, title, message, pendingIntent);
        // The given flags replace the notification's flags rather than adding to them; the shorter
        // overloads pass FLAG_AUTO_CANCEL so that a tap dismisses it.
        notification.flags = flags;
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same notificationID replaces the earlier notification instead of
        // adding a second one.
        manager.notify(notificationID, notification);
    }
    public static void toastOnService(Context context, int pendingIntentID, int notificationID, int iconID, String title, String message)
    {
        toastOnService(context, pendingIntentID, notificationID, iconID, title, message, Notification.FLAG_AUTO_CANCEL);
    }
    public static void toastOnService(Context context, int pendingIntentID, int notificationID, int iconID, int titleID, String message)
    {
        toastOnService(context, pendingIntentID, notificationID, iconID, titleID, message, Notification.FLAG_AUTO_CANCEL);
    }
    public static void toastOnService(Context context, int pendingIntentID, int notificationID, int iconID, int titleID, String message, int flags)
    {
        String title = context.getString(titleID);
        toastOnService(context, pendingIntentID, notificationID, iconID, title, message, flags);
    }
    public static void toastOnService(Context context, int pendingIntentID, int notificationID, int iconID, int titleID, int messageID)
    {
        toastOnService(context, pendingIntentID, notificationID, iconID, titleID, messageID, Notification.FLAG_AUTO_CANCEL);
    }
    public static void toastOnService(Context context, int pendingIntentID, int notificationID, int iconID, int titleID, int messageID, int flags)
    {
        String message = context.getString(messageID);
        toastOnService(context, pendingIntentID, notificationID, iconID, titleID, message, flags);
    }
    public static void toastOnService(Context context, int pendingIntentID, int notificationID, int iconID, int titleID, Exception ex)
    {
        toastOnService(context, pendingIntentID, notificationID, iconID, titleID, ex, Notification.FLAG_AUTO_CANCEL);
    }
    public static void toastOnService(Context context, int pendingIntentID, int notificationID, int iconID, int titleID, Exception ex, int flags)
    {
        // Exception text uses the same fallback as the toast forms, so an exception with no
        // message shows its class and first app frame.
        String message = Message.extractMessage(ex, context);
        toastOnService(context, pendingIntentID, notificationID, iconID, titleID, message, flags);
    }
}
