/*
 * Base for the loaders that LoaderQueue runs one at a time; each one wraps a DataSource plus an
 * optional pager, a short listener and a full result callback. The queue calls setCompletion,
 * which stores the callback and asks the subclass to start its asynchronous work. The subclass's
 * task later writes data through applyResult and reports through notifyResult. cancel stops the
 * subclass's work, reports an Unknown state to both listeners and fires the completion so the
 * queue can move on.
 */
package com.xiaomi.channel.common.listing.data;

abstract class AbstractLoader {
    final BaseDataSource owner;
    private DataSource dataSource;
    private Task pager;
    private ResultListener listener;
    private FullResultListener resultCallback;
    private CompletionCallback completion;
    /**
     * Set only by cancel; the tasks check it so that results arriving after cancellation are
     * dropped.
     */
    private boolean finished;
    private boolean started;

    public AbstractLoader(BaseDataSource baseDataSource, DataSource dataSource, Task pager, ResultListener listener, FullResultListener resultCallback) {
        owner = baseDataSource;
        this.dataSource = dataSource;
        this.pager = pager;
        this.listener = listener;
        this.resultCallback = resultCallback;
        completion = null;
        finished = false;
        started = false;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void applyResult(Refreshable refreshable) {
        dataSource.setData(refreshable);
    }

    /**
     * The callback is stored before startLoad so that a later cancel can fire it too.
     */
    public final void setCompletion(CompletionCallback completionCallback) {
        completion = completionCallback;
        startLoad(completionCallback);
    }

    protected abstract void startLoad(CompletionCallback completionCallback);

    public final void notifyResult(boolean flag, boolean flag1, EmptyCheckable item, LoadState state) {
        // Marks the loader as started whenever a full result is reported, including the Unknown
        // result that cancel sends.
        started = true;
        if (getResultCallback() != null) {
            getResultCallback().onResult(flag, flag1, item, state);
        }
    }

    public Refreshable getCursor() {
        // Casts the source's current data, so this returns null until some data has been applied.
        return (Refreshable) dataSource.getData();
    }

    public Task getPager() {
        return pager;
    }

    public ResultListener getListener() {
        return listener;
    }

    public FullResultListener getResultCallback() {
        return resultCallback;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final boolean isStarted() {
        return started;
    }

    public final void cancel() {
        // Guarded so that a second cancel, or a cancel after the loader has finished, reports
        // nothing again.
        if (!finished) {
            onCancel();
            if (getListener() != null) {
                getListener().onResult(false, LoadState.Unknown);
            }
            notifyResult(true, false, null, LoadState.Unknown);
            if (completion != null) {
                completion.onComplete();
            }
            finished = true;
        }
    }

    protected abstract void onCancel();

}
