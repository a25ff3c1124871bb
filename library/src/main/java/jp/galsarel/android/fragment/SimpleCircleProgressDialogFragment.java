/*
 * Shows a ProgressDialog in its default spinner style, takes the icon, title and message from the
 * arguments bundle when there is one, and calls an optional Listener when the user cancels it.
 */
package jp.galsarel.android.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class SimpleCircleProgressDialogFragment extends EDialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		ProgressDialog dialog = new ProgressDialog(this.getActivity());

		Bundle b = getArguments();
		// Without arguments the dialog is returned bare, with no icon, title or message.
		if(b != null){
			int icon = b.getInt(ARG_NAME_DIALOG_ICON_RESOURCE_ID);
			int TitleResourceID = b.getInt(ARG_NAME_DIALOG_TITLE_RESOURCE_ID);
			String Title = b.getString(ARG_NAME_DIALOG_TITLE);
			int MessageResourceID = b.getInt(ARG_NAME_DIALOG_MESSAGE_RESOURCE_ID);
			String Message = b.getString(ARG_NAME_DIALOG_MESSAGE);

			if(icon != 0){
				dialog.setIcon(icon);
			}

			if(TitleResourceID != 0){
				dialog.setTitle(TitleResourceID);
			}else if(Title != null){
				dialog.setTitle(Title);
			}
			if(MessageResourceID != 0){
				// The message resource is resolved to text, because it is set here as a string.
				dialog.setMessage(getString(MessageResourceID));
			}else if(Message != null){
				dialog.setMessage(Message);
			}
		}

		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// The listener runs before the base class reports the close to any DialogClosedListener.
		if(Listener != null){
			Listener.cancel();
		}
		super.onCancel(dialog);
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
