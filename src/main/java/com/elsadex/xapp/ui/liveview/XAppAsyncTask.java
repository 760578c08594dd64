/*
 * Runs a subclass's doInBackground on a pool thread and delivers progress and the final result
 * back on a Looper thread through a Handler. executeOnExecutor moves a task from Pending to
 * Running, calls onPreExecute on the caller, stores the params in the worker and submits the
 * FutureTask. The worker posts its result as a message, and the handler calls finish, which picks
 * onPostExecute or onCancelled and marks the task Finished. By default tasks pass through a static
 * serial queue that hands one task at a time to a shared pool, and overflow from that pool goes to
 * a lazily built backup pool.
 */
package com.elsadex.xapp.ui.liveview;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.elsadex.xapp.common.LogUtil;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class XAppAsyncTask<Params, Progress, Result> {
    private static final String className = "XAppAsyncTask";

    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 20;
    private static final int KEEP_ALIVE_SECONDS = 3;

    /**
     * Shared by the main and backup pools, so thread names keep counting across both: "AsyncTask
     * #1", then "#2", and so on.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread (Runnable r) {
            return new Thread(r, "AsyncTask #" + this.mCount.getAndIncrement());
        }
    };

    // When the main pool is saturated, tasks are handed to a lazily created backup pool
    private static final RejectedExecutionHandler sRunOnSerialPolicy = new RejectedExecutionHandler() {
        // Runs on the submitting thread when the main pool refuses a task. The backup pool is
        // built once under this handler's lock with 5 fixed threads and an unbounded queue, so it
        // accepts every later task; allowCoreThreadTimeOut still lets those threads exit after 3
        // idle seconds.
        public void rejectedExecution (Runnable r, ThreadPoolExecutor e) {
            LogUtil.INSTANCE.log(className, "rejectedExecution", "Exceeded ThreadPoolExecutor pool size");

            synchronized (this) {
                if (XAppAsyncTask.sBackupExecutor == null) {
                    LinkedBlockingQueue runnableTaskQueue = new LinkedBlockingQueue();
                    int BACKUP_POOL_SIZE = 5;
                    XAppAsyncTask.sBackupExecutor = new ThreadPoolExecutor(BACKUP_POOL_SIZE, BACKUP_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                            runnableTaskQueue, XAppAsyncTask.sThreadFactory);
                    sBackupExecutor.allowCoreThreadTimeOut(true);
                }
            }
            sBackupExecutor.execute(r);
        }
    };
    private static ThreadPoolExecutor sBackupExecutor;

    /**
     * A SynchronousQueue holds nothing, so each submission needs a free or new thread: with 20
     * threads busy, the 21st task is rejected and goes to the backup pool. Threads above the
     * single core thread exit after 3 idle seconds.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), sThreadFactory);

    public static final Executor SERIAL_EXECUTOR;
    private static final Executor sDefaultExecutor;
    private static final int MESSAGE_POST_PROGRESS = 2;

    /**
     * Static initializers run in text order, so the rejection policy and the main pool already
     * exist here; making the serial executor the default means execute() runs tasks one after
     * another.
     */
    static
    {
        ((ThreadPoolExecutor)THREAD_POOL_EXECUTOR).setRejectedExecutionHandler(sRunOnSerialPolicy);
        SERIAL_EXECUTOR = new XAppAsyncTask.SerialExecutor();
        sDefaultExecutor = SERIAL_EXECUTOR;
    }

    private static final int MESSAGE_POST_RESULT = 1;

    private final Handler mHandler;
    private final XAppAsyncTask.WorkerRunnable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;

    /**
     * Set by cancel() or when doInBackground throws; finish reads it to choose onCancelled over
     * onPostExecute.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Set as soon as the worker starts, so done() can tell whether a result was already posted.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    private static XAppAsyncTask.InternalHandler sHandler;

    private volatile XAppAsyncTask.Status mStatus;

    public XAppAsyncTask() {
        this(null);
    }

    /**
     * A null looper and the main looper both map to the shared main-thread handler; any other
     * looper gets its own handler, and callbacks run on that looper's thread.
     */
    public XAppAsyncTask(Looper callbackLooper) {
        this.mStatus = XAppAsyncTask.Status.Pending;

        if (callbackLooper == null || callbackLooper == Looper.getMainLooper()){
            this.mHandler = getMainHandler();
        }else{
            this.mHandler = new XAppAsyncTask.InternalHandler(callbackLooper);
        }

        // The finally block posts one result message per call, even when doInBackground throws;
        // the result is then null and mCancelled is set first, so the handler calls
        // onCancelled(null) while the exception is rethrown into the FutureTask.
        this.mWorker = new XAppAsyncTask.WorkerRunnable<Params, Result>() {
            public Result call () {
                XAppAsyncTask.this.mTaskInvoked.set(true);
                Result result = null;

                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    result = XAppAsyncTask.this.doInBackground(this.mParams);
                    Binder.flushPendingCommands();
                } catch (Throwable throwable) {
                    XAppAsyncTask.this.mCancelled.set(true);
                    throw throwable;
                } finally {
                    XAppAsyncTask.this.postResult(result);
                }

                return result;
            }
        };
        // done() runs after the future completes in any way. If the worker ran, mTaskInvoked is
        // true and nothing more is posted; if the task was cancelled before the worker started,
        // get() throws CancellationException and a null result is posted so onCancelled still
        // fires. A failure in doInBackground arrives as ExecutionException and is rethrown as a
        // RuntimeException carrying the cause.
        this.mFuture = new FutureTask<Result>(this.mWorker) {
            protected void done() {
                try {
                    XAppAsyncTask.this.postResultIfNotInvoked(this.get());
                } catch (InterruptedException interruptedException) {

                    String str = interruptedException.getLocalizedMessage();
                    if (str == null){str = "InterruptedException";}
                    LogUtil.INSTANCE.log(className, "FutureTask.done()", str);

                } catch (ExecutionException executionException) {

                    throw new RuntimeException("An error occurred while executing doInBackground()", executionException.getCause());

                } catch (CancellationException cancellationException) {

                    XAppAsyncTask.this.postResultIfNotInvoked(null);

                }
            }
        };
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        this.onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return this.mCancelled.get();
    }

    /**
     * Setting the flag before cancelling the future makes finish choose onCancelled even if
     * doInBackground already returned a value. The return value is the future's, false when it had
     * already completed.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        this.mCancelled.set(true);
        return this.mFuture.cancel(mayInterruptIfRunning);
    }

    @SafeVarargs
    public final XAppAsyncTask<Params, Progress, Result> execute(Params... params) {
        return this.executeOnExecutor(sDefaultExecutor, params);
    }

    @SafeVarargs
    public final XAppAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        if (this.mStatus != XAppAsyncTask.Status.Pending) {
            switch (this.mStatus) {
                case Running:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case Finished:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }

        this.mStatus = XAppAsyncTask.Status.Running;
        this.onPreExecute();
        this.mWorker.mParams = params;
        exec.execute(this.mFuture);

        return this;
    }

    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        if (!this.isCancelled()) {
            this.getHandler().obtainMessage(MESSAGE_POST_PROGRESS, new XAppAsyncTask.AsyncTaskResult(this, values)).sendToTarget();
        }

    }

    /**
     * Called on the handler's looper thread for the result message; the status becomes Finished
     * only after the callback returns.
     */
    private void finish(Result result) {
        if (this.isCancelled()) {
            this.onCancelled(result);
        } else {
            this.onPostExecute(result);
        }

        this.mStatus = XAppAsyncTask.Status.Finished;
    }

    private static Handler getMainHandler() {
        synchronized (XAppAsyncTask.class) {
            if (sHandler == null) {
                sHandler = new XAppAsyncTask.InternalHandler(Looper.getMainLooper());
            }

            return sHandler;
        }
    }

    private Handler getHandler() {
        return this.mHandler;
    }

    /**
     * Posts only when the worker never started, which keeps a task from getting two result
     * messages.
     */
    private void postResultIfNotInvoked(Result result) {
        if (!this.mTaskInvoked.get()) {
            this.postResult(result);
        }

    }

    private void postResult(Result result) {
        this.getHandler().obtainMessage(MESSAGE_POST_RESULT, new XAppAsyncTask.AsyncTaskResult(this, result)).sendToTarget();
    }

    private abstract static class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] mParams;

        private WorkerRunnable() {
        }
    }

    /**
     * Message payload pairing a task with its data: progress values as given, or a result wrapped
     * as a one-element array that the handler reads back as mData[0].
     */
    private static class AsyncTaskResult<Data> {
        final XAppAsyncTask mTask;
        final Data[] mData;

        @SafeVarargs
        AsyncTaskResult(XAppAsyncTask task, Data... data) {
            this.mTask = task;
            this.mData = data;
        }
    }

    /**
     * Keeps at most one task in flight: each runnable is wrapped so that, when it returns or
     * throws, its finally block submits the next one to THREAD_POOL_EXECUTOR. mActive is null only
     * when nothing is running, which is when execute starts the chain itself.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        Runnable mActive;

        SerialExecutor() {
        }

        public synchronized void execute(final Runnable r) {
            this.mTasks.offer((Runnable) () -> {
                try {
                    r.run();
                } finally {
                    SerialExecutor.this.scheduleNext();
                }

            });

            if (this.mActive == null) {
                this.scheduleNext();
            }

        }

        protected synchronized void scheduleNext() {
            if ((this.mActive = this.mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(this.mActive);
            }

        }
    }

    private static class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        /**
         * MESSAGE_POST_RESULT ends the task through finish; MESSAGE_POST_PROGRESS passes the whole
         * value array to onProgressUpdate; other codes are ignored.
         */
        public void handleMessage(Message msg) {

            XAppAsyncTask.AsyncTaskResult result = (XAppAsyncTask.AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.mTask.finish(result.mData[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.mTask.onProgressUpdate(result.mData);
            }

        }
    }

    enum Status {
        Running,
        Pending,
        Finished;

        Status() {
        }
    }
}
