/*
 * Creates and shows MessageDialogFragment dialogs for a FragmentActivity, plus a plain AlertDialog
 * that reports an exception's message. Every showMessageDialog overload resolves any resource IDs
 * with getString and forwards to the five-argument version, filling null for the title, button
 * labels or listener it does not take. That version configures the fragment, commits it through
 * the activity's support FragmentManager and returns it so the caller can keep a handle on it.
 */
package jp.galsarel.android.v4;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import jp.galsarel.android.fragment.v4.MessageDialogFragment;

public class DialogManager {

	/**
	 * Builds but does not show the dialog; the title is fixed Japanese text, the body is the
	 * exception's message, and the single neutral OK button has no listener, so pressing it only
	 * closes the dialog.
	 */
	public static Dialog createMissingDialog(Context context, Exception e) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("ダイアログ生成エラー");
		b.setMessage(e.getMessage());
		b.setNeutralButton("OK", null);
		return b.create();
	}

	/**
	 * An int message ID is turned into text at call time, so an unknown ID throws
	 * Resources.NotFoundException before any dialog is built.
	 */
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, int MessageID) {
		return showMessageDialog(context, context.getString(MessageID), null, null, null);
	}
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, int MessageID, int[] buttonLabels) {
		return showMessageDialog(context, context.getString(MessageID), null, buttonLabels, null);
	}
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, int MessageID, MessageDialogFragment.Listener Listener) {
		return showMessageDialog(context, context.getString(MessageID), null, null, Listener);
	}
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, int MessageID, int[] buttonLabels, MessageDialogFragment.Listener Listener) {
		return showMessageDialog(context, context.getString(MessageID), null, buttonLabels, Listener);
	}

	/**
	 * Here the second int is a title resource, not a button array: showMessageDialog(activity,
	 * messageId, titleId) shows the titleId string as the title.
	 */
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, int MessageID, int TitleID) {
		return showMessageDialog(context, context.getString(MessageID), context.getString(TitleID), null, null);
	}
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, int MessageID, int TitleID, int[] buttonLabels) {
		return showMessageDialog(context, context.getString(MessageID), context.getString(TitleID), buttonLabels, null);
	}
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, int MessageID, int TitleID, MessageDialogFragment.Listener Listener) {
		return showMessageDialog(context, context.getString(MessageID), context.getString(TitleID), null, Listener);
	}

	/**
	 * String overloads pass the text through as given, with no resource lookup.
	 */
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, String Message) {
		return showMessageDialog(context, Message, null, null, null);
	}
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, String Message, MessageDialogFragment.Listener Listener) {
		return showMessageDialog(context, Message, null, null, Listener);
	}
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, String Message, int[] buttonLabels) {
		return showMessageDialog(context, Message, null, buttonLabels, null);
	}
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, String Message, int[] buttonLabels, MessageDialogFragment.Listener Listener) {
		return showMessageDialog(context, Message, null, buttonLabels, Listener);
	}

	public static MessageDialogFragment showMessageDialog(FragmentActivity context, String Message, String Title) {
		return showMessageDialog(context, Message, Title, null, null);
	}
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, String Message, String Title, MessageDialogFragment.Listener Listener) {
		return showMessageDialog(context, Message, Title, null, Listener);
	}
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, String Message, String Title, int[] buttonLabels) {
		return showMessageDialog(context, Message, Title, buttonLabels, null);
	}
	public static MessageDialogFragment showMessageDialog(FragmentActivity context, String Message, String Title, int[] buttonLabels, MessageDialogFragment.Listener Listener) {
		MessageDialogFragment df = new MessageDialogFragment();

		// Title, message and listener are handed on even when null.
		df.setTitle(Title);
		df.setMessage(Message);
		df.setListener(Listener);
		// A non-null buttonLabels must hold at least three entries, since indexes 0, 1 and 2 are
		// read; a shorter array throws ArrayIndexOutOfBoundsException before anything is shown. A
		// null array skips setButtons entirely.
		if (buttonLabels != null) {
			df.setButtons(buttonLabels[0], buttonLabels[1], buttonLabels[2]);
		}

		FragmentManager fm = context.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// show adds the fragment and commits the transaction with no tag, so the fragment cannot
		// later be found by tag; the commit runs asynchronously, so the dialog may not be on
		// screen yet when df is returned.
		df.show(ft, null);

		return df;
	}
}
