/*
 * Extends AsyncTask so that subclass work goes in onBackground, whose exceptions are caught and
 * stored rather than propagated. When the task completes, the result and any stored exception are
 * bundled into FinishEventArgs for the finish listener. A cancelled task notifies the cancel
 * listener instead. Listeners are plain fields read at completion, so they must be set before the
 * task ends, and the execute overload ensures this by assigning them before starting.
 */
package jp.galsarel.android.async;

import android.os.AsyncTask;

public abstract class EAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static interface FinishListener<Result> {
        void finished(Object sender, EAsyncTask.FinishEventArgs<Result> e);
    }

    public static class FinishEventArgs<Result> {
        public Result Result;
        public Exception Exception;

        private FinishEventArgs(){
        }

        private FinishEventArgs(Result Result, Exception exception){
            this.Result = Result;
            this.Exception = exception;
        }
    }

    public static interface CancelListener {
        void canceled(Object sender);
    }

    private Result Result;
    private Exception Exception;

    public Result getResult() {
        return Result;
    }

    public Exception getException() {
        return Exception;
    }
    protected void setException(Exception exception) {
        this.Exception = exception;
    }

    @Override
    protected Result doInBackground(Params... params) {
        Result value = null;
        try {
            // If onBackground throws, value stays null, so the finish listener receives a null
            // Result together with the stored Exception.
            value = onBackground(params);
            this.Result = value;
        } catch (Exception ex) {
            this.Exception = ex;
        }

        return value;
    }
    protected Result onBackground(Params... params) throws Exception {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        this.Result = result;
        super.onPostExecute(result);
        if (FinishListener != null) {
            FinishListener.finished(this, new FinishEventArgs<Result>(this.Result, this.Exception));
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (CancelListener != null) {
            CancelListener.canceled(this);
        }
    }

    private FinishListener<Result> FinishListener;
    private CancelListener CancelListener;

    /**
     * This calls AsyncTask's own execute, which lets a task instance start only once. Returning
     * this allows chained calls.
     */
    public EAsyncTask<Params, Progress, Result> execute(FinishListener<Result> finishHandler, CancelListener cancelHandler, Params... params) {
        this.setFinishListener(finishHandler);
        this.setCancelListener(cancelHandler);
        execute(params);
        return this;
    }

    public void setFinishListener(FinishListener<Result> handler) {
        FinishListener = handler;
    }

    public void setCancelListener(CancelListener handler) {
        CancelListener = handler;
    }

}
