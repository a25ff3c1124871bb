/*
 * Text input dialog. Setters store line limits, default text and hint in the argument Bundle next
 * to the inherited icon, title and message, and onCreateDialog turns them into an EditText inside
 * an AlertDialog. OK reads the field and hands the text to the Listener, showing any exception it
 * throws as a toast, then dismisses; Cancel just dismisses. Closing notifications still go through
 * the inherited dismiss and its DialogClosedListener.
 */
package jp.galsarel.android.fragment.v4;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import jp.galsarel.android.ToastManager;

/**
 * テキスト入力ダイアログです。<br>
 */
public class InputTextDialogFragment extends EDialogFragment {
    /** フィールドがシングルラインかどうかをしめすboolean値 */
    public static final String ARG_NAME_IS_SINGLE_LINE = "isSingleLine";
    /** フィールドがパスワード入力かどうかを示すboolean値 */
    public static final String ARG_NAME_IS_PASSWORD = "isPassword";
    /** 入力フィールドの最小行数を表す値 */
    public static final String ARG_NAME_MIN_LINES = "MinLines";
    /** 入力フィールドの最大行数を表す値 */
    public static final String ARG_NAME_MAX_LINES = "MaxLines";
    /** デフォルトのテキストが設定されている文字列リソースのID */
    public static final String ARG_NAME_DEFAULT_TEXT_RESOURCE_ID = "DefaultTextResourceID";
    /** デフォルトの表示文字列 */
    public static final String ARG_NAME_DEFAULT_TEXT = "DefaultText";
    /** ヒントが設定された文字列リソースのID */
    public static final String ARG_NAME_HINT_RESOURCE_ID = "HintResourceID";
    /** ヒントの表示文字列 */
    public static final String ARG_NAME_HINT = "Hint";

    /**
     * シングルラインをセットする
     * @param isSingleLine true:シングルライン, false:マルチライン
     */
    public void setSingleLine(boolean isSingleLine) {
        // When this is never called, onCreateDialog uses false, giving a multi-line field.
        getArguments().putBoolean(ARG_NAME_IS_SINGLE_LINE, isSingleLine);
    }

    /**
     * 最小行数をセットする
     * @param minLines
     */
    public void setMinLines(int minLines) {
        // When these are never called, both min and max lines default to 1 in onCreateDialog.
        getArguments().putInt(ARG_NAME_MIN_LINES, minLines);
    }

    /**
     * 最大行数をセットする
     * @param maxLines
     */
    public void setMaxLines(int maxLines) {
        getArguments().putInt(ARG_NAME_MAX_LINES, maxLines);
    }

    /**
     * デフォルト文字列をセットする
     * @param resourceID 文字列リソースのID
     */
    public void setDefaultText(int resourceID) {
        // A nonzero resource ID wins over a text set with the String overload.
        getArguments().putInt(ARG_NAME_DEFAULT_TEXT_RESOURCE_ID, resourceID);
    }

    /**
     * デフォルト文字列をセットする
     * @param defaultText 表示文字列
     */
    public void setDefaultText(String defaultText) {
        getArguments().putString(ARG_NAME_DEFAULT_TEXT, defaultText);
    }

    /**
     * ヒント文字列をセットする
     * @param resourceID 文字列リソースのID
     */
    public void setHint(int resourceID) {
        getArguments().putInt(ARG_NAME_HINT_RESOURCE_ID, resourceID);
    }

    /**
     * ヒント文字列をセットする
     * @param hint 表示文字列
     */
    public void setHint(String hint) {
        getArguments().putString(ARG_NAME_HINT, hint);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bundle.getInt returns 0 for absent keys, so 0 means unset for every resource ID read
        // here, and absent strings come back null.
        Bundle args = getArguments();
        int icon = args.getInt(ARG_NAME_DIALOG_ICON_RESOURCE_ID);
        int TitleResourceID = args.getInt(ARG_NAME_DIALOG_TITLE_RESOURCE_ID);
        String Title = args.getString(ARG_NAME_DIALOG_TITLE);
        int MessageResourceID = args.getInt(ARG_NAME_DIALOG_MESSAGE_RESOURCE_ID);
        String Message = args.getString(ARG_NAME_DIALOG_MESSAGE);
        boolean isSingleLine = args.getBoolean(ARG_NAME_IS_SINGLE_LINE, false);
        boolean isPassword = args.getBoolean(ARG_NAME_IS_PASSWORD, false);
        int minLines = args.getInt(ARG_NAME_MIN_LINES, 1);
        int maxLines = args.getInt(ARG_NAME_MAX_LINES, 1);
        int TextResourceID = args.getInt(ARG_NAME_DEFAULT_TEXT_RESOURCE_ID);
        String text = args.getString(ARG_NAME_DEFAULT_TEXT);
        int HintResourceID = args.getInt(ARG_NAME_HINT_RESOURCE_ID);
        String Hint = args.getString(ARG_NAME_HINT);

        final EditText InputTextView = new EditText(getActivity());
        InputTextView.setGravity(Gravity.TOP);
        // The id lets the EditText save and restore its contents across recreation, and the
        // dismiss listener looks the field up by it.
        InputTextView.setId(android.R.id.text1);
        InputTextView.setMinLines(minLines);
        InputTextView.setMaxLines(maxLines);
        InputTextView.setSingleLine(isSingleLine);
        // The resource ID wins when nonzero; otherwise the string is used, and a null string
        // leaves the field without a hint.
        if(HintResourceID != 0) { InputTextView.setHint(HintResourceID); } else { InputTextView.setHint(Hint); }
        if(isPassword) 
        {
        	/* パスワード入力として扱い、入力候補を表示させない */
        	InputTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        	InputTextView.setTransformationMethod(new PasswordTransformationMethod());
        }

        // The starting text follows the same precedence: setDefaultText(R.string.x) followed by
        // setDefaultText("abc") still shows the resource text, because the ID is checked first.
        if(TextResourceID != 0) { InputTextView.setText(TextResourceID); } else { InputTextView.setText(text); }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if(icon != 0) { builder.setIcon(icon); }
        // Title and message fall back to the strings only when non-null, so with neither set the
        // dialog has no title or message.
        if(TitleResourceID != 0) { builder.setTitle(TitleResourceID); } else if(Title != null) { builder.setTitle(Title); }
        if(MessageResourceID != 0) { builder.setMessage(MessageResourceID); } else if(Message != null) { builder.setMessage(Message); }
        builder.setView(InputTextView);
        builder.setPositiveButton(android.R.string.ok, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The text is read at click time, not when the dialog was built.
                final String text = InputTextView.getEditableText().toString();
                // Any exception from the listener is shown to the user instead of propagating, and
                // the dialog is dismissed either way.
                try{
                	Listener.inputText(text);
                }catch(Exception ex){
                	ToastManager.toast(getActivity(), ex);
                }
                dismiss();
            }
		});
        // Cancel only closes the dialog, through dismiss so that the closed listener hears of it;
        // inputText is not called.
        builder.setNegativeButton(android.R.string.cancel, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        // The dialog is built once here and holds the EditText, so the click listeners above refer
        // to this same field.
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	InputMethodManager InputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                InputMethodManager.isActive(getDialog().findViewById(android.R.id.text1));
            }
        });
        return dialog;
    }

    /**
     * Receives the field's text when OK is pressed.
     */
    public interface Listener {
        void inputText(String text);
    }
    /**
     * This is separate from the inherited DialogClosedListener; both can be set, and this one is
     * called only on OK.
     */
    private Listener Listener;
    public void setListener(Listener Listener) {
    	this.Listener = Listener;
    }
}
