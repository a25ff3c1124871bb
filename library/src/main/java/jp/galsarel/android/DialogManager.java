/*
 * Creates and shows message dialogs with little setup. Every showMessageDialog overload turns
 * resource ids into strings through the activity and passes null for what it lacks. Each ends in
 * the five-argument String form, which configures a MessageDialogFragment and shows it through a
 * new transaction from the activity's framework fragment manager. createMissingDialog stands apart
 * and turns an exception into a plain alert with one button.
 */
package jp.galsarel.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import jp.galsarel.android.fragment.MessageDialogFragment;
import jp.galsarel.android.fragment.MessageDialogFragment.Listener;

/**
 * 地味に便利メソッド。
 */
public class DialogManager
{
	/**
	 * The message is taken straight from the exception, so the body is empty when getMessage
	 * returns null; the neutral button has no listener and only dismisses the dialog.
	 */
	public static Dialog createMissingDialog(Context context, Exception ex)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("ダイアログ生成エラー");
        builder.setMessage(ex.getMessage());
        builder.setNeutralButton("OK", null);
        return builder.create();
	}
	
    /**
     * Resource-id overloads convert with getString, which throws for an unknown id before any
     * fragment is created.
     */
    public static MessageDialogFragment showMessageDialog(Activity context, int MessageID)
    {
        return showMessageDialog(context, context.getString(MessageID), null, null, null);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, int MessageID, int[] buttonLabels)
    {
        return showMessageDialog(context, context.getString(MessageID), null, buttonLabels, null);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, int MessageID, Listener Listener)
    {
        return showMessageDialog(context, context.getString(MessageID), null, null, Listener);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, int MessageID, int[] buttonLabels, Listener Listener)
    {
        return showMessageDialog(context, context.getString(MessageID), null, buttonLabels, Listener);
    }

    /**
     * Both ints here are resource ids, the message first and then the title; passing them in the
     * other order swaps the texts without any error.
     */
    public static MessageDialogFragment showMessageDialog(Activity context, int MessageID, int TitleID)
    {
        return showMessageDialog(context, context.getString(MessageID), context.getString(TitleID), null, null);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, int MessageID, int TitleID, int[] buttonLabels)
    {
        return showMessageDialog(context, context.getString(MessageID), context.getString(TitleID), buttonLabels, null);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, int MessageID, int TitleID, Listener Listener)
    {
        return showMessageDialog(context, context.getString(MessageID), context.getString(TitleID), null, Listener);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, String Message)
    {
        return showMessageDialog(context, Message, null, null, null);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, String Message, Listener Listener)
    {
        return showMessageDialog(context, Message, null, null, Listener);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, String Message, int[] buttonLabels)
    {
        return showMessageDialog(context, Message, null, buttonLabels, null);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, String Message, int[] buttonLabels, Listener Listener)
    {
        return showMessageDialog(context, Message, null, buttonLabels, Listener);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, String Message, String Title)
    {
        return showMessageDialog(context, Message, Title, null, null);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, String Message, String Title, Listener Listener)
    {
        return showMessageDialog(context, Message, Title, null, Listener);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, String Message, String Title, int[] buttonLabels)
    {
        return showMessageDialog(context, Message, Title, buttonLabels, null);
    }

    public static MessageDialogFragment showMessageDialog(Activity context, String Message, String Title, int[] buttonLabels, Listener Listener)
    {
        // Title, message, listener and buttons are all applied before show is called; a null title
        // or listener is passed through as is.
        MessageDialogFragment df = new MessageDialogFragment();
        df.setTitle(Title);
        df.setMessage(Message);
        df.setListener(Listener);
        // A non-null array must hold at least three labels, read from positions 0, 1 and 2; a
        // shorter array throws ArrayIndexOutOfBoundsException before anything is shown.
        if (buttonLabels != null)
        {
            df.setButtons(buttonLabels[0], buttonLabels[1], buttonLabels[2]);
        }
        // show adds the fragment with no tag and commits the transaction; the fragment is returned
        // so the caller can keep it, for example to dismiss it later.
        df.show(context.getFragmentManager().beginTransaction(), null);

        return df;
    }
}
