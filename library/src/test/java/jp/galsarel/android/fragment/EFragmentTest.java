/*
 * Checks, under Robolectric, that the library's fragment and dialog-fragment classes, in both the
 * platform and support-library variants, tell their host activity when they attach and detach, and
 * that the spinner progress dialog fragments show their title and report a cancel. Host and
 * SupportHost record each callback as "attach X" or "detach X" in an Events list, and each test
 * compares that list as a string after driving fragment transactions. Committed transactions and
 * dialog show and dismiss take effect only when the main looper is idled, so each test idles after
 * every step that the next step or assertion depends on.
 */
package jp.galsarel.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EFragmentTest
{
    /**
     * Receives the callbacks of platform fragments through the two interfaces it implements, so
     * the test can see the order of attach and detach.
     */
    public static class Host extends Activity implements FragmentAttachable, FragmentDetachable
    {
        /**
         * Log of callbacks in arrival order; its toString gives the bracketed, comma-separated
         * form that the assertions compare.
         */
        final List<String> Events = new ArrayList<String>();

        @Override
        public void onAttach(Fragment fragment)
        {
            Events.add("attach " + fragment.getClass().getSimpleName());
        }

        @Override
        public void onDetach(Fragment fragment)
        {
            Events.add("detach " + fragment.getClass().getSimpleName());
        }
    }

    /**
     * Same recorder for support-library fragments, which need a FragmentActivity host and the v4
     * interfaces.
     */
    public static class SupportHost extends FragmentActivity
            implements jp.galsarel.android.fragment.v4.FragmentAttachable, jp.galsarel.android.fragment.v4.FragmentDetachable
    {
        final List<String> Events = new ArrayList<String>();

        @Override
        public void onAttach(android.support.v4.app.Fragment fragment)
        {
            Events.add("attach " + fragment.getClass().getSimpleName());
        }

        @Override
        public void onDetach(android.support.v4.app.Fragment fragment)
        {
            Events.add("detach " + fragment.getClass().getSimpleName());
        }
    }

    /**
     * Runs the queued main-looper tasks, which is where committed transactions and dialog show and
     * dismiss take effect.
     */
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void platformFragmentsReportAttachAndDetach()
    {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        EFragment fragment = new EFragment();
        EDialogFragment dialog = new EDialogFragment();
        host.getFragmentManager().beginTransaction().add(fragment, "f").commit();
        dialog.show(host.getFragmentManager(), "d");
        // Both adds are queued before this idle, and the assertion expects the two attach entries
        // in the order of commit and show.
        idle();
        // Removing the plain fragment before dismissing the dialog fixes the order of the two
        // detach entries.
        host.getFragmentManager().beginTransaction().remove(fragment).commit();
        idle();
        dialog.dismiss();
        idle();
        // getSimpleName drops the package, so both the platform and the v4 variants produce this
        // same expected string.
        assertEquals("[attach EFragment, attach EDialogFragment, detach EFragment, detach EDialogFragment]", host.Events.toString());
    }

    @Test
    public void supportFragmentsReportAttachAndDetach()
    {
        SupportHost host = Robolectric.buildActivity(SupportHost.class).setup().get();
        jp.galsarel.android.fragment.v4.EFragment fragment = new jp.galsarel.android.fragment.v4.EFragment();
        jp.galsarel.android.fragment.v4.EDialogFragment dialog = new jp.galsarel.android.fragment.v4.EDialogFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commit();
        dialog.show(host.getSupportFragmentManager(), "d");
        idle();
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        idle();
        dialog.dismiss();
        idle();
        assertEquals("[attach EFragment, attach EDialogFragment, detach EFragment, detach EDialogFragment]", host.Events.toString());
    }

    @Test
    public void platformSpinnerDialogShowsItsTextAndReportsCancel()
    {
        // A plain Activity is enough here, because the cancel and closed callbacks are caught by
        // lambdas rather than by the host.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<String>();
        SimpleCircleProgressDialogFragment df = new SimpleCircleProgressDialogFragment();
        df.setTitle("title");
        // The title was given as text and the message as a resource id; the support test below
        // sets the title by id instead.
        df.setMessage(android.R.string.ok);
        df.setListener(() -> events.add("cancel"));
        df.setDialogClosedListener(fragment -> events.add("closed"));
        df.show(activity.getFragmentManager(), "p");
        idle();
        // The shown dialog is a ProgressDialog, which lets its shadow read back the title.
        ProgressDialog dialog = (ProgressDialog)df.getDialog();
        assertEquals("title", shadowOf(dialog).getTitle().toString());
        // Cancelling the dialog should reach the cancel listener first and then the closed
        // listener, giving the two-entry log asserted below.
        dialog.cancel();
        idle();
        assertEquals("[cancel, closed]", events.toString());
    }

    @Test
    public void supportSpinnerDialogShowsItsTextAndReportsCancel()
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> events = new ArrayList<String>();
        jp.galsarel.android.fragment.v4.SimpleCircleProgressDialogFragment df = new jp.galsarel.android.fragment.v4.SimpleCircleProgressDialogFragment();
        // The title comes from a resource id, so the expected text is resolved through getString
        // rather than written out.
        df.setTitle(android.R.string.dialog_alert_title);
        df.setListener(() -> events.add("cancel"));
        df.setDialogClosedListener(fragment -> events.add("closed"));
        df.show(activity.getSupportFragmentManager(), "p");
        idle();
        ProgressDialog dialog = (ProgressDialog)df.getDialog();
        assertEquals(activity.getString(android.R.string.dialog_alert_title), shadowOf(dialog).getTitle().toString());
        dialog.cancel();
        idle();
        assertEquals("[cancel, closed]", events.toString());
    }
}
