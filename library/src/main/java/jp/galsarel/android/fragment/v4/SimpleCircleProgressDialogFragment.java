/*
 * Progress dialog with the default ProgressDialog style, filled from the inherited icon, title and
 * message arguments; a Listener hears when the user cancels it.
 */
package jp.galsarel.android.fragment.v4;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * ProgressDialogのラッパークラスです。<br>
 * 丸いプログレスダイアログを表示します。<br>
 * @see EDialogFragment
 */
public class SimpleCircleProgressDialogFragment extends EDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());

        Bundle args = getArguments();
        // Without arguments, the dialog is returned with no icon, title or message.
        if(args != null) {
            int icon = args.getInt(ARG_NAME_DIALOG_ICON_RESOURCE_ID);
            int TitleResourceID = args.getInt(ARG_NAME_DIALOG_TITLE_RESOURCE_ID);
            String Title = args.getString(ARG_NAME_DIALOG_TITLE);
            int MessageResourceID = args.getInt(ARG_NAME_DIALOG_MESSAGE_RESOURCE_ID);
            String Message = args.getString(ARG_NAME_DIALOG_MESSAGE);

            if(icon != 0) { dialog.setIcon(icon); }
            if(TitleResourceID != 0) { dialog.setTitle(TitleResourceID); } else if(Title != null) { dialog.setTitle(Title); }
            // Resource IDs win when nonzero; the message ID goes through getString because the
            // dialog takes message text.
            if(MessageResourceID != 0) { dialog.setMessage(getString(MessageResourceID)); } else if(Message != null) { dialog.setMessage(Message); }
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This is called before the base cancel handling, so it precedes the inherited closed
        // notification.
        if(Listener != null) { Listener.cancel(); }
        super.onCancel(dialog);
    }

    public interface Listener {
        /**
         * プログレスダイアログでバックキーなどのダイアログのキャンセルが行われた時に呼び出される。
         */
        void cancel();
    }
    private Listener Listener;
    /**
     * The listener is kept only in this field, not in the arguments.
     */
    public void setListener(Listener Listener) {
    	this.Listener = Listener;
    }
}
