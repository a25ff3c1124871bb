/*
 * Turns throwables into user-facing text and shows text as a dialog or toast. extractMessage
 * returns the exception's own message when it has one. Otherwise it builds one from the exception
 * class and the first stack frame in the app's package, using a prefix and a MessageFormat pattern
 * that are read once from the app's R class and cached in static fields. showMessage picks a
 * dialog for a FragmentActivity and a toast for any other Context.
 */
package jp.galsarel.android;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Locale;

public class Message
{
	// 例外オブジェクトからメッセージを取得する
    public static String extractMessage(Throwable ex, Context context)
    {
        String message = ex.getMessage();
        if (message == null || message.length() == 0)
        {
            // The prefix is the TracePackagePrefix string resource, found by reflection on the
            // package's R class; if anything is missing, the package name is used instead. It is
            // cached for the process, so a later context reuses it.
            if (PackagePrefix == null)
            {
            	try {
		        	Class<?> ApplicationAndroidResourcesClass = Class.forName(context.getPackageName() + ".R");
		        	Field f = ApplicationAndroidResourcesClass.getField("TracePackagePrefix");
		            PackagePrefix = context.getString(f.getInt(null));
            	}
            	catch (Exception lookupEx) {
            		PackagePrefix = context.getPackageName();
            	}
            }

            String className = null;
            int lineNumber = 0;
            // きっとアプリケーションで最初の例外発生箇所。
            StackTraceElement[] traces = ex.getStackTrace();
            for (StackTraceElement t : traces)
            {
                // Frames are scanned from the innermost, and the first whose class name starts
                // with the prefix wins.
                if (!t.getClassName().startsWith(PackagePrefix))
                {
                    continue;
                }
                className = t.getClassName();
                // Only the part up to the first dot is removed, so com.example.app.Foo becomes
                // example.app.Foo.
                int index = className.indexOf(".");
                if (index != -1)
                {
                    className = className.substring(index + 1);
                }
                lineNumber = t.getLineNumber();
                break;
            }
            // With no matching frame, the innermost frame is used untrimmed; with an empty trace,
            // the result reads "null#0".
            if (className == null && traces.length > 0)
            {
                className = traces[0].getClassName();
                lineNumber = traces[0].getLineNumber();
            }
            if (MessageHolder == null)
            {
            	try {
		        	Class<?> ApplicationAndroidResourcesClass = Class.forName(context.getPackageName() + ".R");
		        	Field f = ApplicationAndroidResourcesClass.getField("TraceMessageHolder");
		        	MessageHolder = context.getString(f.getInt(null));
            	}
            	catch (Exception lookupEx) {
            		// Without a TraceMessageHolder resource, the pattern is chosen once by the
            		// default locale's language and is kept even if the locale later changes.
            		if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            			MessageHolder = "例外「{0}」が、 「{1}」で発生しました。";
            		}
            		else {
            			MessageHolder = "Exception \"{0}\" is occured at \"{1}\".";
            		}
            	}
            }
            // {0} receives the Class object, so it prints as "class" plus the full name; {1} joins
            // class and line with "#".
            message = MessageFormat.format(MessageHolder, ex.getClass(), className + "#" + lineNumber);
        }
        return message;
    }

    // 文字列をフォーマットする
    public static String format(Context context, int holderResourceID, Object... parameters)
    {
        return MessageFormat.format(context.getString(holderResourceID), parameters);
    }

    private static String PackagePrefix;
    private static String MessageHolder;

    public static void showMessage(Context context, String message)
    {
    	if ( context instanceof FragmentActivity ) {
    		FragmentActivity activity = (FragmentActivity)context; 
            DialogManager.showMessageDialog(activity, message);
    	}
    	else {
    		ToastManager.toast(context, message);
    	}
    }

}
