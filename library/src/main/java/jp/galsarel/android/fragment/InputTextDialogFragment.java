/*
 * Shows an alert dialog holding one text field and passes the typed text to a Listener when OK is
 * pressed. Setters store the field options in the arguments bundle. onCreateDialog reads them back
 * with defaults, builds the EditText and the dialog, and wires OK and Cancel to dismiss(), which
 * also tells any DialogClosedListener. onDismiss finds the field again by its fixed ID in the
 * dialog it is handed.
 */
package jp.galsarel.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import jp.galsarel.android.ToastManager;

public class InputTextDialogFragment
	extends EDialogFragment
{

    public final static String ARG_NAME_IS_SINGLE_LINE = "isSingleLine";
    public void setSingleLine(boolean isSingleLine){getArguments().putBoolean(ARG_NAME_IS_SINGLE_LINE, isSingleLine);}

    public final static String ARG_NAME_IS_PASSWORD = "isPassword";

    public final static String ARG_NAME_MIN_LINES = "MinLines";
    public void setMinLines(int minLines){getArguments().putInt(ARG_NAME_MIN_LINES, minLines);}

    public final static String ARG_NAME_MAX_LINES = "MaxLines";
    public void setMaxLines(int maxLines){getArguments().putInt(ARG_NAME_MAX_LINES, maxLines);}

    public final static String ARG_NAME_DEFAULT_TEXT_RESOURCE_ID = "DefaultTextResourceID";
    public final static String ARG_NAME_DEFAULT_TEXT = "DefaultText";
    public void setDefaultText(int resourceID){getArguments().putInt(ARG_NAME_DEFAULT_TEXT_RESOURCE_ID, resourceID);}
    public void setDefaultText(String defaultText){getArguments().putString(ARG_NAME_DEFAULT_TEXT, defaultText);}

    public final static String ARG_NAME_HINT_RESOURCE_ID = "HintResourceID";
    public final static String ARG_NAME_HINT = "Hint";
    public void setHint(int resourceID){getArguments().putInt(ARG_NAME_HINT_RESOURCE_ID, resourceID);}
    public void setHint(String hint){getArguments().putString(ARG_NAME_HINT, hint);}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle b = getArguments();

        int icon = b.getInt(ARG_NAME_DIALOG_ICON_RESOURCE_ID);
        int TitleResourceID = b.getInt(ARG_NAME_DIALOG_TITLE_RESOURCE_ID);
        String Title = b.getString(ARG_NAME_DIALOG_TITLE);
        int MessageResourceID = b.getInt(ARG_NAME_DIALOG_MESSAGE_RESOURCE_ID);
        String Message = b.getString(ARG_NAME_DIALOG_MESSAGE);

        // Unset flags read as false and unset line counts as 1 each, so a taller field needs
        // setMaxLines as well as setMinLines.
        boolean isSingleLine = b.getBoolean(ARG_NAME_IS_SINGLE_LINE, false);
        boolean isPassword = b.getBoolean(ARG_NAME_IS_PASSWORD, false);
        int minLines = b.getInt(ARG_NAME_MIN_LINES, 1);
        int maxLines = b.getInt(ARG_NAME_MAX_LINES, 1);
        // Resource IDs read as 0 when unset, and the checks below take 0 to mean that the string
        // key is used instead.
        int TextResourceID = b.getInt(ARG_NAME_DEFAULT_TEXT_RESOURCE_ID);
        String text = b.getString(ARG_NAME_DEFAULT_TEXT);
        int HintResourceID = b.getInt(ARG_NAME_HINT_RESOURCE_ID);
        String Hint = b.getString(ARG_NAME_HINT);

        final EditText InputTextView = new EditText(this.getActivity());
        InputTextView.setGravity(Gravity.TOP);
        // This fixed ID is how onDismiss finds the field again through the dialog's findViewById.
        InputTextView.setId(android.R.id.text1);
        InputTextView.setMinLines(minLines);
        InputTextView.setMaxLines(maxLines);
        InputTextView.setSingleLine(isSingleLine);

        // Without a hint resource the string is applied even when it is null, which leaves the
        // field without a hint.
        if(HintResourceID != 0){
        	InputTextView.setHint(HintResourceID);
        }else{
        	InputTextView.setHint(Hint);
        }

        // Makes the field a masked text field with suggestions turned off.
        if(isPassword){
            InputTextView.setInputType(0
            	| InputType.TYPE_CLASS_TEXT
            	| InputType.TYPE_TEXT_VARIATION_PASSWORD
            	| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        	InputTextView.setTransformationMethod(new PasswordTransformationMethod());
        }
        // A default text resource wins over the string, and a null string leaves the field empty.
        if(TextResourceID != 0){
        	InputTextView.setText(TextResourceID);
        }else{
        	InputTextView.setText(text);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        // Zero means no icon, title or message resource; a null string leaves that part out of the
        // dialog.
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
        builder.setView(InputTextView);

    	builder.setPositiveButton(
    		android.R.string.ok,
    	    new DialogInterface.OnClickListener()
    	    {
    	        public void onClick(DialogInterface dialog, int which)
    	        {
    	        	final String text = InputTextView.getEditableText().toString();

	        		// Any exception from the listener is shown as a toast instead of escaping the
	        		// click handler, and the dialog is dismissed either way.
	        		try{
	        			Listener.inputText(text);
	        		}catch(Exception ex){
	        			ToastManager.toast(getActivity(), ex);
	        		}
	        		dismiss();
            	}
            });

        // This button only closes the dialog, through dismiss so that the closed listener hears
        // of it.
        builder.setNegativeButton(
        	android.R.string.cancel,
    	    new DialogInterface.OnClickListener()
    	    {
    	        public void onClick(DialogInterface dialog, int which)
    	        {
    	        	dismiss();
    	        }
    	    });

    	final Dialog dialog = builder.create();

        return dialog;
    }

    /**
     * The fragment is the dialog's dismiss listener, since the platform DialogFragment refuses a
     * dialog that already has one. The field is looked up in the dialog handed in, since after
     * dismiss() getDialog() is already null.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Runs on every close, whether through OK, Cancel or the back key, before the platform's
        // own dismiss handling.
        InputMethodManager m = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        m.isActive(((Dialog)dialog).findViewById(android.R.id.text1));
        super.onDismiss(dialog);
    }

	public static interface Listener{
		public void inputText(String text);
	}

	/**
	 * This field is not saved in the arguments, so a recreated fragment has no listener until
	 * setListener is called again.
	 */
	private Listener Listener;
	public void setListener(Listener Listener)
	{
		this.Listener = Listener;
	}


}
