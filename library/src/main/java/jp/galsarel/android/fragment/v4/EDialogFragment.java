/*
 * Base dialog fragment that keeps its icon, title and message in the fragment's argument Bundle,
 * where the subclasses read them back in onCreateDialog. It also reports its lifecycle to the host
 * activity and its closing to an optional listener. On attach and detach it calls the activity's
 * hook only when the activity implements FragmentAttachable or FragmentDetachable. Both cancel and
 * dismiss end by calling the DialogClosedListener, if one is set.
 */
package jp.galsarel.android.fragment.v4;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * EmpressiaのDialogFragmentクラス。
 * 基本的にDialogFragmentの振る舞いはAndroidのv4パッケージのDialogFragmentと同じ。
 * setIcon, setTitle, setMessageでアイコンやタイトルなどを設定できる。<br>
 * 設定した値はFragmentの引数(Arguments)に格納される。
 */
public class EDialogFragment extends DialogFragment {
    public static final String ARG_NAME_DIALOG_ICON_RESOURCE_ID = "DialogIconResourceID";
    public static final String ARG_NAME_DIALOG_TITLE_RESOURCE_ID = "DialogTitleResourceID";
    public static final String ARG_NAME_DIALOG_TITLE = "DialogTitle";
    public static final String ARG_NAME_DIALOG_MESSAGE_RESOURCE_ID = "DialogMessageResourceID";
    public static final String ARG_NAME_DIALOG_MESSAGE = "DialogMessage";

    public EDialogFragment() {
        // The setters below write straight into this Bundle, so it must exist before any of them
        // is called; values kept in the arguments are handed back when the framework recreates the
        // fragment.
        setArguments(new Bundle());
    }


    /**
     * ダイアログに表示するアイコンを設定する。
     * @param resourceID アイコンの種類
     */
    public void setIcon(int resourceID) {
        // The subclasses here treat resource ID 0 as unset and then show no icon.
        getArguments().putInt(ARG_NAME_DIALOG_ICON_RESOURCE_ID, resourceID);
    }

    /**
     * ダイアログにタイトルを設定する。
     * @param resourceID タイトルにしたい文字列を設定しているリソースIDを指定する。
     */
    public void setTitle(int resourceID) {
        // When both are set, the subclasses use a nonzero resource ID before the string title.
        getArguments().putInt(ARG_NAME_DIALOG_TITLE_RESOURCE_ID, resourceID);
    }

    /**
     * ダイアログにタイトルを設定する。
     * @param Title タイトルにしたい文字列を指定する。
     */
    public void setTitle(String Title) {
        getArguments().putString(ARG_NAME_DIALOG_TITLE, Title);
    }

    /**
     * ダイアログに表示するメッセージを設定する。
     * @param resourceID メッセージにしたい文字列を設定しているリソースIDを指定する。
     */
    public void setMessage(int resourceID) {
        getArguments().putInt(ARG_NAME_DIALOG_MESSAGE_RESOURCE_ID, resourceID);
    }

    /**
     * ダイアログに表示するメッセージを設定する。
     * @param Message メッセージにしたい文字列を指定する。
     */
    public void setMessage(String Message) {
        getArguments().putString(ARG_NAME_DIALOG_MESSAGE, Message);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null or non-implementing activity fails instanceof, so nothing is notified.
        if(activity instanceof FragmentAttachable) {
            FragmentAttachable attachable = (FragmentAttachable)activity;
            attachable.onAttach(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Activity activity = getActivity();
        if(activity instanceof FragmentDetachable) {
            FragmentDetachable detachable  = (FragmentDetachable)activity;
            detachable.onDetach(this);
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
    	super.onCancel(dialog);
    	if(Listener != null) { Listener.closed(this); }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(Listener != null) { Listener.closed(this); }
    }

    /* Listener対応 */
    /**
     * ダイアログが閉じられた際に呼ばれる。
     */
    public interface DialogClosedListener {
        /**
         * ダイアログが閉じられた際に呼ばれる。
         * @param fragment ダイアログのFragment
         */
        void closed(EDialogFragment fragment);
    }

    /** ダイアログが閉じられた際に呼ばれるリスナー */
    private DialogClosedListener Listener;
    /**
     * ダイアログが閉じられた際に呼ばれるリスナーを設定する。
     * @param Listener
     */
    public void setDialogClosedListener(DialogClosedListener Listener) {
        // The listener is kept only in this field, not in the arguments, so it belongs to this
        // instance alone.
        this.Listener = Listener;
    }
}
