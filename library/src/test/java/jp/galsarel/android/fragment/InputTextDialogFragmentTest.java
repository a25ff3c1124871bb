/*
 * Drives the text-input dialog fragment, in its platform and support variants, under Robolectric.
 * The tests check that the default text is placed in the field, that OK hands the typed text to
 * the listener and then calls the closed listener, that the negative button calls only the closed
 * listener, and that an exception thrown by the listener is shown as a toast carrying its message.
 * The dialog's edit field is found by the id android.R.id.text1. pressOK types into that field and
 * clicks the positive button, and Texts logs what the listener lambdas receive.
 */
package jp.galsarel.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputTextDialogFragmentTest
{
    /**
     * Starts empty for each test, since JUnit makes a new instance per test method; entries appear
     * in callback order.
     */
    private final List<String> Texts = new ArrayList<String>();

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replaces the field's text before clicking, so the listener gets exactly the typed string and
     * not the default; the idle lets the dismissal and the callbacks run.
     */
    private static void pressOK(AlertDialog dialog, String typed)
    {
        ((EditText)dialog.findViewById(android.R.id.text1)).setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void platformDialogShowsItsDefaultTextAndHandsTheTypedTextOn()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputTextDialogFragment df = new InputTextDialogFragment();
        df.setDefaultText("abc");
        df.setListener(text -> Texts.add(text));
        df.setDialogClosedListener(fragment -> Texts.add("closed"));
        df.show(activity.getFragmentManager(), "in");
        idle();
        AlertDialog dialog = (AlertDialog)df.getDialog();
        // The default text is already in the field once the dialog is shown and the looper has
        // run.
        assertEquals("abc", ((EditText)dialog.findViewById(android.R.id.text1)).getText().toString());

        pressOK(dialog, "typed");
        assertEquals("[typed, closed]", Texts.toString());
        // OK also dismisses the dialog.
        assertFalse(dialog.isShowing());

        // Checks precedence: the resource id is set first and a string afterwards, yet the
        // assertion expects the field to show the resource text.
        InputTextDialogFragment fromResource = new InputTextDialogFragment();
        fromResource.setDefaultText(android.R.string.ok);
        fromResource.setDefaultText("ignored");
        // No text listener is set, so the negative click leaves exactly one entry, from the closed
        // listener.
        fromResource.setDialogClosedListener(fragment -> Texts.add("cancelled"));
        fromResource.show(activity.getFragmentManager(), "res");
        idle();
        EditText field = (EditText)fromResource.getDialog().findViewById(android.R.id.text1);
        assertEquals(activity.getString(android.R.string.ok), field.getText().toString());
        ((AlertDialog)fromResource.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[typed, closed, cancelled]", Texts.toString());
    }

    @Test
    public void platformListenerErrorBecomesAToast()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputTextDialogFragment df = new InputTextDialogFragment();
        // The listener throws an exception whose message is built from the typed text; the test
        // expects that message as the latest toast rather than an exception escaping the click.
        df.setListener(text -> { throw new IllegalArgumentException("bad " + text); });
        df.show(activity.getFragmentManager(), "in");
        idle();
        pressOK((AlertDialog)df.getDialog(), "x");
        assertEquals("bad x", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportDialogShowsItsDefaultTextAndHandsTheTypedTextOn()
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        jp.galsarel.android.fragment.v4.InputTextDialogFragment df = new jp.galsarel.android.fragment.v4.InputTextDialogFragment();
        df.setDefaultText(android.R.string.cancel);
        df.setListener(text -> Texts.add(text));
        df.setDialogClosedListener(fragment -> Texts.add("closed"));
        df.show(activity.getSupportFragmentManager(), "in");
        idle();
        AlertDialog dialog = (AlertDialog)df.getDialog();
        assertEquals(activity.getString(android.R.string.cancel),
                ((EditText)dialog.findViewById(android.R.id.text1)).getText().toString());

        pressOK(dialog, "typed");
        assertEquals("[typed, closed]", Texts.toString());

        // The same fragment instance is shown again under a new tag after its first dismissal.
        df.show(activity.getSupportFragmentManager(), "again");
        idle();
        ((AlertDialog)df.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Although a text listener is set, the negative button adds only the closed entry, so no
        // text is handed on for a cancel.
        assertEquals("[typed, closed, closed]", Texts.toString());
    }

    @Test
    public void supportListenerErrorBecomesAToast()
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        jp.galsarel.android.fragment.v4.InputTextDialogFragment df = new jp.galsarel.android.fragment.v4.InputTextDialogFragment();
        // Uses IllegalStateException where the platform test uses IllegalArgumentException; both
        // are expected to end up as a toast.
        df.setListener(text -> { throw new IllegalStateException("bad " + text); });
        df.show(activity.getSupportFragmentManager(), "in");
        idle();
        pressOK((AlertDialog)df.getDialog(), "y");
        assertEquals("bad y", ShadowToast.getTextOfLatestToast());
    }
}
