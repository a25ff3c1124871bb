/*
 * Base dialog fragment that keeps its icon, title and message in the arguments bundle, tells a
 * host activity implementing FragmentAttachable or FragmentDetachable when it attaches or
 * detaches, and reports closing to an optional DialogClosedListener. Subclasses read these
 * argument keys in onCreateDialog, so the setters take effect only when called before the dialog
 * is built.
 */
package jp.galsarel.android.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class EDialogFragment extends DialogFragment
{
	public EDialogFragment()
	{
		// Starts with an empty bundle so the setters can write into getArguments() right after
		// construction.
		setArguments(new Bundle());
	}

    public final static String ARG_NAME_DIALOG_ICON_RESOURCE_ID = "DialogIconResourceID";
    public void setIcon(int resourceID){getArguments().putInt(ARG_NAME_DIALOG_ICON_RESOURCE_ID, resourceID);}

	public final static String ARG_NAME_DIALOG_TITLE_RESOURCE_ID = "DialogTitleResourceID";
	public final static String ARG_NAME_DIALOG_TITLE = "DialogTitle";
	/**
	 * In the subclasses that read both keys, a non-zero title resource ID wins over a title
	 * string; the same holds for the message.
	 */
	public void setTitle(int resourceID){getArguments().putInt(ARG_NAME_DIALOG_TITLE_RESOURCE_ID, resourceID);}
	public void setTitle(String Title){getArguments().putString(ARG_NAME_DIALOG_TITLE, Title);}

	public final static String ARG_NAME_DIALOG_MESSAGE_RESOURCE_ID = "DialogMessageResourceID";
	public final static String ARG_NAME_DIALOG_MESSAGE = "DialogMessage";
	public void setMessage(int resourceID){getArguments().putInt(ARG_NAME_DIALOG_MESSAGE_RESOURCE_ID, resourceID);}
	public void setMessage(String Message){getArguments().putString(ARG_NAME_DIALOG_MESSAGE, Message);}

	@Override
	@SuppressWarnings("deprecation")
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if(activity instanceof FragmentAttachable){
			FragmentAttachable attachable = (FragmentAttachable)activity;
			attachable.onAttach(this);
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		Activity activity = getActivity();
		if(activity instanceof FragmentDetachable){
			FragmentDetachable detachable = (FragmentDetachable)activity;
			detachable.onDetach(this);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// A cancel reports the close here, and an explicit close reports it from dismiss().
		if(Listener!=null){
			Listener.closed(this);
		}
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		if(Listener!=null){
			Listener.closed(this);
		}
	}

	public static interface DialogClosedListener
	{
		public void closed(EDialogFragment fragment);
	}

	/**
	 * The listener lives only in this field and not in the arguments, so a fragment rebuilt by its
	 * default constructor starts without one.
	 */
	private DialogClosedListener Listener;
	public void setDialogClosedListener(DialogClosedListener Listener)
	{
		this.Listener = Listener;
	}

}
