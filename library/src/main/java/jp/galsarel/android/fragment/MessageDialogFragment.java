/*
 * Shows an alert dialog with up to three buttons and records which one closed it, so a caller can
 * read getResult() after the dialog is gone. Each show() waits on the latch of the previous
 * showing, then arms a new one-shot latch and resets the result to Cancel. dismiss() and
 * onCancel() count the latch down after telling the listeners, which releases await() and the next
 * show().
 */
package jp.galsarel.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class MessageDialogFragment extends EDialogFragment
{
	public enum MessageResult{
		Positive,
		Neutral,
		Negative,
		Cancel
	}
	public MessageResult getResult(){return this.Result;}
	/**
	 * Starts at Cancel and is reset to Cancel on each show, so a close without a button, such as
	 * by the back key, leaves Cancel.
	 */
	private MessageResult Result = MessageResult.Cancel;

	public final static String ARG_NAME_POSITIVE_LABEL_RESOURCE_ID = "PositiveLabelResourceID";
	public final static String ARG_NAME_POSITIVE_LABEL = "PositiveLabel";
	public final static String ARG_NAME_NEUTRAL_LABEL_RESOURCE_ID = "NeutralLabelResourceID";
	public final static String ARG_NAME_NEUTRAL_LABEL = "NeutralLabel";
	public final static String ARG_NAME_NEGATIVE_LABEL_RESOURCE_ID = "NegativeLabelResourceID";
	public final static String ARG_NAME_NEGATIVE_LABEL = "NegativeLabel";
	/**
	 * A zero ID means no button in that slot; for example, setButtons(yesID, 0, noID) gives only
	 * positive and negative buttons.
	 */
	public void setButtons(int positiveLabelResourceID, int neutralLabelResourceID, int negativeLabelResourceID){
		getArguments().putInt(ARG_NAME_POSITIVE_LABEL_RESOURCE_ID, positiveLabelResourceID);
		getArguments().putInt(ARG_NAME_NEUTRAL_LABEL_RESOURCE_ID, neutralLabelResourceID);
		getArguments().putInt(ARG_NAME_NEGATIVE_LABEL_RESOURCE_ID, negativeLabelResourceID);
	}
	public void setButtons(String positiveLabel, String neutralLabel, String negativeLabel){
		getArguments().putString(ARG_NAME_POSITIVE_LABEL, positiveLabel);
		getArguments().putString(ARG_NAME_NEUTRAL_LABEL, neutralLabel);
		getArguments().putString(ARG_NAME_NEGATIVE_LABEL, negativeLabel);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle b = getArguments();

		// Unlike the other dialogs, an unset icon falls back to the alert icon, and only an
		// explicit setIcon(0) leaves the dialog without one.
		int icon = b.getInt(ARG_NAME_DIALOG_ICON_RESOURCE_ID, android.R.drawable.ic_dialog_alert);
		int TitleResourceID = b.getInt(ARG_NAME_DIALOG_TITLE_RESOURCE_ID);
		String Title = b.getString(ARG_NAME_DIALOG_TITLE);
		int MessageResourceID = b.getInt(ARG_NAME_DIALOG_MESSAGE_RESOURCE_ID);
		String Message = b.getString(ARG_NAME_DIALOG_MESSAGE);

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

		if(icon != 0){
			builder.setIcon(icon);
		}

		if(TitleResourceID != 0){
			builder.setTitle(TitleResourceID);
		}else if(Title != null){
			builder.setTitle(Title);
		}
		if(MessageResourceID != 0){
			builder.setMessage(MessageResourceID);
		}else if(Message != null){
			builder.setMessage(Message);
		}

		// Records whether any of the three buttons got a label, so the fallback below can give the
		// dialog a button when none did.
		boolean isLabelAssigned = false;
		int resourceID;
		String label;

		// Each button is added only when its resource ID is non-zero or, failing that, when its
		// string is non-null, and its listener records the matching result before dismissing.
		resourceID = b.getInt(ARG_NAME_POSITIVE_LABEL_RESOURCE_ID);
		label = b.getString(ARG_NAME_POSITIVE_LABEL);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Result = MessageResult.Positive;
				dismiss();
			}
		};
		if (resourceID != 0) {
			builder.setPositiveButton(resourceID, listener);
			isLabelAssigned = true;
		} else if (label != null) {
			builder.setPositiveButton(label, listener);
			isLabelAssigned = true;
		}

		resourceID = b.getInt(ARG_NAME_NEUTRAL_LABEL_RESOURCE_ID);
		label = b.getString(ARG_NAME_NEUTRAL_LABEL);
		listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Result = MessageResult.Neutral;
				dismiss();
			}
		};
		if (resourceID != 0) {
			builder.setNeutralButton(resourceID, listener);
			isLabelAssigned = true;
		} else if (label != null) {
			builder.setNeutralButton(label, listener);
			isLabelAssigned = true;
		}

		resourceID = b.getInt(ARG_NAME_NEGATIVE_LABEL_RESOURCE_ID);
		label = b.getString(ARG_NAME_NEGATIVE_LABEL);
		listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Result = MessageResult.Negative;
				dismiss();
			}
		};
		if (resourceID != 0) {
			builder.setNegativeButton(resourceID, listener);
			isLabelAssigned = true;
		} else if (label != null) {
			builder.setNegativeButton(label, listener);
			isLabelAssigned = true;
		}

		// With no labels at all, one OK button goes in the neutral slot, so pressing it yields
		// Neutral rather than Positive.
		if (!isLabelAssigned) {
			listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Result = MessageResult.Neutral;
					dismiss();
				}
			};
			builder.setNeutralButton(android.R.string.ok, listener);
		}

		final Dialog dialog = builder.create();

		return dialog;
	}

	/**
	 * Starts at count 0, so the first show() and an await() before any showing return at once. It
	 * is volatile so that a waiting thread sees the latch installed by another thread.
	 */
	public volatile CountDownLatch Latch = new CountDownLatch(0);

	@Override
	public void show(FragmentManager manager, String tag)
	{
		// On the UI thread the previous showing could never close while this waits, so that is
		// refused instead.
		if(Latch.getCount() != 0 && Looper.myLooper() == Looper.getMainLooper()){
			throw new IllegalStateException("ダイアログが閉じられる前に再び表示しようとしました。");
		}
		try{
			// Waits until the previous showing was dismissed, then arms a fresh one-shot latch and
			// result for this showing.
			Latch.await();
		}catch(InterruptedException ex){
			throw new IllegalStateException("ダイアログが閉じられるのを待機していたら中断されました。");
		}
		// The result is reset before super.show so that a button result from the previous showing
		// does not carry into this one.
		Latch = new CountDownLatch(1);
		Result = MessageResult.Cancel;
		super.show(manager, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag)
	{
		// Same guard and wait as the other show overload; it returns the ID that the superclass
		// returns for the committed transaction.
		if(Latch.getCount() != 0 && Looper.myLooper() == Looper.getMainLooper()){
			throw new IllegalStateException("ダイアログが閉じられる前に再び表示しようとしました。");
		}
		try{
			Latch.await();
		}catch(InterruptedException ex){
			throw new IllegalStateException("ダイアログが閉じられるのを待機していたら中断されました。");
		}
		Latch = new CountDownLatch(1);
		Result = MessageResult.Cancel;
		return super.show(transaction, tag);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Set before the listeners run so that they read Cancel; super.onCancel also tells any
		// DialogClosedListener of the base class.
		this.Result = MessageResult.Cancel;
		super.onCancel(dialog);
		if(Listener!=null){
			Listener.closed(this);
		}
		// Counted down last, so a thread released from await() sees the same result that the
		// listeners saw.
		Latch.countDown();
	}

	@Override
	public void dismiss()
	{
		// super.dismiss() also notifies the base class's DialogClosedListener, so both kinds of
		// listener hear of a button close before the latch is released.
		super.dismiss();
		if(Listener!=null){
			Listener.closed(this);
		}
		Latch.countDown();
	}

	/**
	 * Blocks the calling thread until the current showing closes; an interruption surfaces as
	 * IllegalStateException.
	 */
	public void await()
	{
		try{
			Latch.await();
		}catch(InterruptedException ex){
			throw new IllegalStateException("ダイアログが閉じられるのを待機していたら中断されました。");
		}
	}

	public static interface Listener{
		public void closed(MessageDialogFragment fragment);
	}

	/**
	 * This is separate from the base class's private DialogClosedListener, and both are called on
	 * close.
	 */
	private Listener Listener;
	public void setListener(Listener Listener)
	{
		this.Listener = Listener;
	}
}
