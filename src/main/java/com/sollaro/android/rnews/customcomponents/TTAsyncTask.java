package com.sollaro.android.rnews.customcomponents;

import android.os.AsyncTask;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Extended AsyncTask which runs on a shared thread pool.
 */
public abstract class TTAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	/**
	 * One pool for all tasks. It is created on first use and dropped by shutdown().
	 */
	private static ThreadPoolExecutor sThreadPoolExecutor;

	/**
	 * Executes the task on the shared thread pool executor.
	 */
	 public AsyncTask<Params, Progress, Result> executeParallel(Params... params) {
        // Skips AsyncTask's default serial executor, so these tasks run concurrently.
        return executeOnExecutor(getThreadPoolExecutor(), params);
	}

    /**
     * Lazily creates the shared thread pool executor.
     */
    private static ThreadPoolExecutor getThreadPoolExecutor() {
        if (sThreadPoolExecutor == null) {

            //max time in seconds
            final int KEEP_ALIVE_TIME = 10;
            //fair access to the queue for waiting threads
            final boolean ADVANCE_QUEUE_OVERFLOW_STRATEGY = true;
            final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

            final ThreadPoolExecutor.DiscardOldestPolicy REJECTION_HANDLER
                    = new ThreadPoolExecutor.DiscardOldestPolicy();

            // Extra threads above the 64 core threads start only once the queue of 64 is full.
            // With 128 threads busy and 64 queued, the oldest queued task is dropped and its
            // onPostExecute never runs. Keep-alive only retires threads above 64.
            ThreadPoolExecutor localRef = new ThreadPoolExecutor(
                    64, 128, KEEP_ALIVE_TIME,
                    KEEP_ALIVE_TIME_UNIT,
                    new ArrayBlockingQueue<Runnable>(64,
                            ADVANCE_QUEUE_OVERFLOW_STRATEGY),
                    REJECTION_HANDLER);

            sThreadPoolExecutor = localRef;
        }
        return sThreadPoolExecutor;
    }
	
	/**
	 * Runs on the UI thread after doInBackground method has completed normally.
	 */
	@Override
	protected void onPostExecute(Result result) {
		//This is triggered by performing task and needed to be extended by child
	}
    
    /**
     * Shutting down static thread pool executor.
     */
    public static void shutdown() {
        if (null != sThreadPoolExecutor) {
            // Interrupts running tasks and drops queued ones. The next executeParallel builds a
            // new pool.
            sThreadPoolExecutor.shutdownNow();
            sThreadPoolExecutor = null;
        }
    }
}
