/*
 * Message dialog with up to three labelled buttons that records which one closed it and lets
 * another thread wait for that. Each show swaps in a new one-count latch and resets the result to
 * Cancel. The button handlers set the result and dismiss, and dismiss and onCancel count the latch
 * down after notifying both the inherited DialogClosedListener and this class's Listener. A
 * background thread can therefore show the dialog, call await, then read getResult.
 */
package jp.galsarel.android.fragment.v4;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.concurrent.CountDownLatch;

/**
 * メッセージを表示するダイアログです。
 */
public class MessageDialogFragment extends EDialogFragment {
    public static final String ARG_NAME_POSITIVE_LABEL_RESOURCE_ID = "PositiveLabelResourceID";
    public static final String ARG_NAME_POSITIVE_LABEL = "PositiveLabel";
    public static final String ARG_NAME_NEUTRAL_LABEL_RESOURCE_ID = "NeutralLabelResourceID";
    public static final String ARG_NAME_NEUTRAL_LABEL = "NeutralLabel";
    public static final String ARG_NAME_NEGATIVE_LABEL_RESOURCE_ID = "NegativeLabelResourceID";
    public static final String ARG_NAME_NEGATIVE_LABEL = "NegativeLabel";

    /**
     * The latch starts at count 0, so the first show and any await before it proceed without
     * waiting; volatile makes the latch that show replaces visible to threads calling await.
     */
    public volatile CountDownLatch Latch = new CountDownLatch(0);

    /**
     * A 0 ID skips that button unless a String label for it is also set.
     */
    public void setButtons(int positiveLabelResourceID, int neutralLabelResourceID, int negativeLabelResourceID) {
        getArguments().putInt(ARG_NAME_POSITIVE_LABEL_RESOURCE_ID, positiveLabelResourceID);
        getArguments().putInt(ARG_NAME_NEUTRAL_LABEL_RESOURCE_ID, neutralLabelResourceID);
        getArguments().putInt(ARG_NAME_NEGATIVE_LABEL_RESOURCE_ID, negativeLabelResourceID);
    }

    public void setButtons(String positiveLabel, String neutralLabel, String negativeLabel) {
        getArguments().putString(ARG_NAME_POSITIVE_LABEL, positiveLabel);
        getArguments().putString(ARG_NAME_NEUTRAL_LABEL, neutralLabel);
        getArguments().putString(ARG_NAME_NEGATIVE_LABEL, negativeLabel);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The alert icon is the default only when no icon was set; setIcon(0) stores 0, which
        // shows no icon.
        int icon = args.getInt(ARG_NAME_DIALOG_ICON_RESOURCE_ID, android.R.drawable.ic_dialog_alert);
        int TitleResourceID = args.getInt(ARG_NAME_DIALOG_TITLE_RESOURCE_ID);
        String Title = args.getString(ARG_NAME_DIALOG_TITLE);
        int MessageResourceID = args.getInt(ARG_NAME_DIALOG_MESSAGE_RESOURCE_ID);
        String Message = args.getString(ARG_NAME_DIALOG_MESSAGE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if(icon != 0) { builder.setIcon(icon); }
        if(TitleResourceID != 0) { builder.setTitle(TitleResourceID); } else if(Title != null) { builder.setTitle(Title); }
        if(MessageResourceID != 0) { builder.setMessage(MessageResourceID); } else if(Message != null) { builder.setMessage(Message); }

        boolean isLabelAssigned = false;
        int positiveResourceID = args.getInt(ARG_NAME_POSITIVE_LABEL_RESOURCE_ID);
        String positiveLabel = args.getString(ARG_NAME_POSITIVE_LABEL);
        OnClickListener positiveListener = new OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Result is set before dismiss so that the listeners and a thread released from
                // await both read Positive.
                Result = MessageResult.Positive;
                dismiss();
            }
        };
        // A nonzero resource ID wins over the String label; with neither, no positive button is
        // added.
        if(positiveResourceID != 0) { builder.setPositiveButton(positiveResourceID, positiveListener); isLabelAssigned = true; } 
        else if(positiveLabel != null) { builder.setPositiveButton(positiveLabel, positiveListener); isLabelAssigned = true; }

        int neutralResourceID = args.getInt(ARG_NAME_NEUTRAL_LABEL_RESOURCE_ID);
        String neutralLabel = args.getString(ARG_NAME_NEUTRAL_LABEL);
        OnClickListener neutralListener = new OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Result = MessageResult.Neutral;
                dismiss();
            }
        };
        if(neutralResourceID != 0) { builder.setNeutralButton(neutralResourceID, neutralListener); isLabelAssigned = true; } 
        else if(neutralLabel != null) { builder.setNeutralButton(neutralLabel, neutralListener); isLabelAssigned = true; }

        int negativeResourceID = args.getInt(ARG_NAME_NEGATIVE_LABEL_RESOURCE_ID);
        String negativeLabel = args.getString(ARG_NAME_NEGATIVE_LABEL);
        OnClickListener negativeListener = new OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Result = MessageResult.Negative;
                dismiss();
            }
        };
        if(negativeResourceID != 0) { builder.setNegativeButton(negativeResourceID, negativeListener); isLabelAssigned = true; } 
        else if(negativeLabel != null) { builder.setNegativeButton(negativeLabel, negativeListener); isLabelAssigned = true; }

        // With no labels at all, the dialog still gets one OK button, reported as Neutral, so it
        // can be closed by a button.
        if(isLabelAssigned == false) {
            OnClickListener defaultListener = new OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Result = MessageResult.Neutral;
                    dismiss();
                }
            };
            builder.setNeutralButton(android.R.string.ok, defaultListener);
        }
        Dialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // On the UI thread the previous showing could never close while this waits, so that is
        // refused instead.
        if(Latch.getCount() != 0 && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("ダイアログが閉じられる前に再び表示しようとしました。");
        }
        try{
            // Off the UI thread this blocks until the previous showing is dismissed or cancelled;
            // with count 0 it returns at once.
            Latch.await();
        } catch(InterruptedException ex) {
            throw new IllegalStateException("ダイアログが閉じられるのを待機していたら中断されました。");
        }
        // A fresh latch and result for each showing, because a CountDownLatch cannot be reset
        // once it reaches zero.
        Latch = new CountDownLatch(1);
        // Until a button handler overwrites it, the result is Cancel, which is also what a
        // back-key close reports.
        Result = MessageResult.Cancel;
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // This applies the same guard, wait and reset as the FragmentManager overload, and returns
        // what super.show returns for the transaction.
        if(Latch.getCount() != 0 && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("ダイアログが閉じられる前に再び表示しようとしました。");
        }
        try{
            Latch.await();
        } catch(InterruptedException ex) {
            throw new IllegalStateException("ダイアログが閉じられるのを待機していたら中断されました。");
        }
        Latch = new CountDownLatch(1);
        Result = MessageResult.Cancel;
        return super.show(transaction, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Set before the listeners run and the latch opens, so both report Cancel.
        Result = MessageResult.Cancel;
        super.onCancel(dialog);
        if(Listener != null) { Listener.closed(this); }
        // countDown on a latch already at zero does nothing, so a showing closed through both
        // onCancel and dismiss releases waiters once and stays released.
        Latch.countDown();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(Listener != null) { Listener.closed(this); }
        // Counting down last means waiters wake only after both listeners have returned.
        Latch.countDown();
    }

    /**
     * Blocks the caller until the current showing closes; before any show, or after the close, it
     * returns at once. An interruption becomes an IllegalStateException.
     */
    public void await() {
        try{
            Latch.await();
        } catch(InterruptedException ex) {
            throw new IllegalStateException("ダイアログが閉じられるのを待機していたら中断されました。");
        }
    }

    /** 操作結果を示す列挙型 */
    public enum MessageResult {
        /** ポジティブボタンでの操作 */
        Positive,
        /** ニュートラルボタンでの操作(ボタンが1つの場合も) */
        Neutral,
        /** ネガティブボタンでの操作 */
        Negative,
        /** バックキーの操作など */
        Cancel
    }

    /**
     * Read this after await returns; it holds the last showing's outcome until the next show
     * resets it.
     */
    private MessageResult Result = MessageResult.Cancel;
    public MessageResult getResult() {
        return Result;
    }

    /**
     * ダイアログが閉じられた際に呼ばれる。
     */
    public interface Listener {
        /**
         * ダイアログが閉じられた際に呼ばれる。
         * @param fragment ダイアログのFragment
         */
        void closed(MessageDialogFragment fragment);
    }

    /** ダイアログが閉じられた際に呼ばれるリスナー */
    private Listener Listener;

    /**
     * ダイアログが閉じられた際に呼ばれるリスナーを設定する。
     * @param Listener
     */
    public void setListener(Listener Listener) {
        // This listener is independent of the one set through setDialogClosedListener; dismiss and
        // onCancel call that one first, then this one.
        this.Listener = Listener;
    }
}
