/*
 * Wraps a ProgressDialog whose icon, title and message come from the arguments bundle and whose
 * style can be changed before or while it is shown. A cancel calls the Listener first and then the
 * base class, which reports the close.
 */
package jp.galsarel.android.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ProgressDialogFragment extends EDialogFragment
{
	public final static String ARG_NAME_PROCRESS_STYLE = "ProgressStyle";

	private int ProgressStyle = ProgressDialog.STYLE_SPINNER;
	/**
	 * Stored for the next onCreateDialog and, when a dialog already exists, applied to it at once.
	 */
	public void setProgressStyle(int ProgressStyle)
	{
		this.ProgressStyle = ProgressStyle;
		if(getDialog() != null){
			getDialog().setProgressStyle(this.ProgressStyle);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		ProgressDialog dialog = new ProgressDialog(this.getActivity());

		Bundle b = getArguments();
		if(b == null) {
			b = new Bundle();
		}

		int icon = b.getInt(ARG_NAME_DIALOG_ICON_RESOURCE_ID);
		int TitleResourceID = b.getInt(ARG_NAME_DIALOG_TITLE_RESOURCE_ID);
		String Title = b.getString(ARG_NAME_DIALOG_TITLE);
		int MessageResourceID = b.getInt(ARG_NAME_DIALOG_MESSAGE_RESOURCE_ID);
		String Message = b.getString(ARG_NAME_DIALOG_MESSAGE);
		// A style stored under the argument key overrides the field; otherwise the field's value
		// is used, which is the spinner by default.
		int progressStyle = b.getInt(ARG_NAME_PROCRESS_STYLE, ProgressStyle);

		if(icon != 0){
			dialog.setIcon(icon);
		}

		if(TitleResourceID != 0){
			dialog.setTitle(TitleResourceID);
		}else if(Title != null){
			dialog.setTitle(Title);
		}
		if(MessageResourceID != 0){
			// The resource is turned into text first, because the message is set from a string
			// here.
			dialog.setMessage(getString(MessageResourceID));
		}else if(Message != null){
			dialog.setMessage(Message);
		}

		dialog.setProgressStyle(progressStyle);

		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		if(Listener != null){
			Listener.cancel();
		}
		super.onCancel(dialog);
	}

	@Override
	public ProgressDialog getDialog()
	{
		// The cast holds as long as onCreateDialog returns a ProgressDialog.
		return (ProgressDialog)super.getDialog();
	}

	private Listener Listener;
	public void setListener(Listener Listener)
	{
		this.Listener = Listener;
	}

	public static interface Listener{
		public void cancel();
	}
}
