/*
 * Progress dialog built from the inherited icon, title and message arguments plus a progress
 * style, with a Listener told when the user cancels. The style normally comes from a field, which
 * setProgressStyle also applies to a dialog already created; getDialog returns that dialog typed
 * as ProgressDialog.
 */
package jp.galsarel.android.fragment.v4;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * プログレスダイアログです。
 */
public class ProgressDialogFragment extends EDialogFragment {
    /** プログレスのスタイルを引数にセットするときに利用される文字列キー */
    public static final String ARG_NAME_PROCRESS_STYLE = "ProgressStyle";
    /** プログレスのスタイルを表すフィールド */
    private int ProgressStyle = ProgressDialog.STYLE_SPINNER;

    /**
     * プログレスのスタイルを設定する。<br>
     * ダイアログが既に作られていれば、そのダイアログにも反映する。
     * @param ProgressStyle
     */
    public void setProgressStyle(int ProgressStyle) {
        this.ProgressStyle = ProgressStyle;
        // getDialog is null before onCreateDialog has run; then only the field changes, and
        // onCreateDialog applies it later.
        if(getDialog() != null) { getDialog().setProgressStyle(this.ProgressStyle); }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());

        Bundle args = getArguments();
        if(args == null) { args = new Bundle(); }

        int icon = args.getInt(ARG_NAME_DIALOG_ICON_RESOURCE_ID);
        int TitleResourceID = args.getInt(ARG_NAME_DIALOG_TITLE_RESOURCE_ID);
        String Title = args.getString(ARG_NAME_DIALOG_TITLE);
        int MessageResourceID = args.getInt(ARG_NAME_DIALOG_MESSAGE_RESOURCE_ID);
        String Message = args.getString(ARG_NAME_DIALOG_MESSAGE);
        // The Bundle key wins only if a caller put it into the arguments directly; otherwise the
        // field, a spinner by default, is used.
        int progressStyle = args.getInt(ARG_NAME_PROCRESS_STYLE, ProgressStyle);

        if(icon != 0) { dialog.setIcon(icon); }
        if(TitleResourceID != 0) { dialog.setTitle(TitleResourceID); } else if(Title != null) { dialog.setTitle(Title); }
        // ProgressDialog takes the message as text, so a resource ID is resolved with getString
        // first.
        if(MessageResourceID != 0) { dialog.setMessage(getString(MessageResourceID)); } else if(Message != null) { dialog.setMessage(Message); }

        dialog.setProgressStyle(progressStyle);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancel hook runs before the base handling, so it precedes the DialogClosedListener's
        // closed call.
        if(Listener != null) { Listener.cancel(); }
        super.onCancel(dialog);
    }

    @Override
    public ProgressDialog getDialog() {
        // The cast holds because onCreateDialog always returns a ProgressDialog.
        return (ProgressDialog)super.getDialog();
    }

    public interface Listener {
        /**
         * プログレスダイアログでバックキーなどのダイアログのキャンセルが行われた時に呼び出される。
         */
        void cancel();
    }
    private Listener Listener;
    public void setListener(Listener Listener) {
    	this.Listener = Listener;
    }
}
