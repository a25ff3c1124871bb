/*
 * Background task that shows a ProgressDialogFragment from the configured Activity while it runs
 * and removes it when the task finishes or is cancelled. The dialog's icon, title, message, style
 * and cancelability are copied into the fragment when the task starts, and the dialog's cancel
 * callback cancels the task. Subclasses report progress by storing values with the protected
 * setters and then publishing Boolean flags that choose which stored values to push into the
 * dialog.
 */
package jp.galsarel.android.async;

import android.app.Activity;
import android.app.ProgressDialog;

import jp.galsarel.android.fragment.ProgressDialogFragment;

public abstract class ProgressAsyncTask<Params, Result> extends EAsyncTask<Params, Boolean, Result> {

    private Activity Activity;
    private int Icon;
    private int Title;
    private int Message;
    private boolean IsCancelable = true;
    private boolean IsCanceledOnTouchOutside = true;
    private boolean IsDisplayProgress = true;
    private int ProgressStyle = ProgressDialog.STYLE_SPINNER;

    /**
     * Pending progress values. They reach the dialog only when a later progress update sets the
     * matching flag.
     */
    private String ProgressMessage;
    private int ProgressCurrent;
    private int Progress2nd;
    private int ProgressMax;
    protected void setProgressMessage(String ProgressMessage) {
        this.ProgressMessage = ProgressMessage;
    }
    protected void setProgressCurrent(int ProgressCurrent) {
        this.ProgressCurrent = ProgressCurrent;
    }
    protected void setProgress2nd(int Progress2nd) {
        this.Progress2nd = Progress2nd;
    }
    protected void setProgressMax(int ProgressMax) {
        this.ProgressMax = ProgressMax;
    }

    /**
     * The fragment currently on screen, or null when none is shown or it has already been
     * dismissed.
     */
    private ProgressDialogFragment df;

    public ProgressAsyncTask() {
        super();
    }
    public ProgressAsyncTask(Activity activity) {
        super();
        this.Activity = activity;
    }
    protected Activity getActivity() {
        return Activity;
    }
    public void setActivity(Activity activity) {
        this.Activity = activity;
    }
    public void setContext(Activity activity) {
        this.Activity = activity;
    }
    /**
     * Icon, title and message are resource IDs read only in onPreExecute, so changing them after
     * the task starts does not affect the dialog already shown.
     */
    public void setIcon(int ResourceID) {
        this.Icon = ResourceID;
    }
    public void setTitle(int ResourceID) {
        this.Title = ResourceID;
    }
    public void setMessage(int ResourceID) {
        this.Message = ResourceID;
    }
    public void setCancelable(boolean IsCancelable) {
        this.IsCancelable = IsCancelable;
    }
    public void setDisplayProgress(boolean IsDisplayProgress) {
        this.IsDisplayProgress = IsDisplayProgress;
    }
    public void setProgressStyle(int progressStyle) {
        this.ProgressStyle = progressStyle;
    }

    @Override
    protected void onPreExecute() {
        if (IsDisplayProgress == true) {
            // An Activity is needed for its fragment manager whenever the dialog is to be shown,
            // so without one the task fails before any background work starts.
            if (Activity == null) {
                throw new IllegalStateException("Context（Activity）が設定されていません。プログラムを確認してください。");
            }

            ProgressDialogFragment df = new ProgressDialogFragment();
            df.setIcon(this.Icon);
            df.setTitle(this.Title);
            df.setMessage(this.Message);
            df.setProgressStyle(this.ProgressStyle);
            df.setCancelable(IsCancelable);
            df.setListener(new ProgressDialogFragment.Listener(){
                @Override
                public void cancel() {
                    // Passing true lets a running onBackground be interrupted.
                    ProgressAsyncTask.this.cancel(true);
                }
            });
            // The field is published under the fragment's lock, which is the same lock
            // dismissInternal takes before clearing it.
            synchronized (df) {
                this.df = df;
                this.df.show(this.Activity.getFragmentManager(), null);
            }
        }

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Result result) {
        dismissInternal();

        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        dismissInternal();

        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        ProgressDialog dialog = null;
        ProgressDialogFragment df = this.df;
        if (df != null) {
            dialog = df.getDialog();
        }
        if (dialog != null) {
            // Flags map by position: 0 progress, 1 secondary progress, 2 max, 3 message, 4 style.
            // The cases fall through, so a call with n flags handles the first n. For example,
            // publishProgress(true, false, true) sets the max, skips the secondary value and sets
            // the progress, while any other length changes nothing. Flags are compared by identity
            // with Boolean.TRUE, which autoboxed true literals match.
            switch (values.length) {
            case 5:
                if (values[4] == Boolean.TRUE) {
                    dialog.setProgressStyle(this.ProgressStyle);
                }
            case 4:
                if (values[3] == Boolean.TRUE) {
                    dialog.setMessage(this.ProgressMessage);
                }
            case 3:
                if (values[2] == Boolean.TRUE) {
                    dialog.setMax(this.ProgressMax);
                }
            case 2:
                if (values[1] == Boolean.TRUE) {
                    dialog.setSecondaryProgress(this.Progress2nd);
                }
            case 1:
                if (values[0] == Boolean.TRUE) {
                    dialog.setProgress(this.ProgressCurrent);
                }
                break;
            default:
                super.onProgressUpdate(values);
                return;
            }
        }
        super.onProgressUpdate(values);
    }

    private void dismissInternal() {
        ProgressDialogFragment df = this.df;
        if (df != null) {
            synchronized (df) {
                // The field is checked again under the lock so that two calls dismiss the fragment
                // only once and leave the field null.
                if (this.df != null) {
                    this.df.onDismiss(this.df.getDialog());
                    this.df = null;
                }
            }
        }
    }

    @Override
    public ProgressAsyncTask<Params, Result> execute(FinishListener<Result> finishHandler, CancelListener cancelHandler, Params... params) {
        super.execute(finishHandler, cancelHandler, params);
        return this;
    }

}
