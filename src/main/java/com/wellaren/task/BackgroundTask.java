/*
 * execute moves each task through status RUNNING, onPreExecute on the calling thread,
 * doInBackground on the shared worker, and onPostExecute posted to the main looper, after which
 * status becomes FINISHED.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on one background thread shared by all tasks, so tasks run in the order
 * they were started, and onPostExecute on the main thread.
 */
public abstract class BackgroundTask {
    public enum Status { PENDING, RUNNING, FINISHED }

    /**
     * Static, so a slow task delays every later one in the app.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public volatile Status status = Status.PENDING;

    protected abstract void onPreExecute();

    protected abstract Object doInBackground();

    protected abstract void onCancelled();

    protected abstract void onPostExecute(Object result);

    public final void execute(Void... params) {
        status = Status.RUNNING;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // An exception thrown here ends the runnable before the post, so onPostExecute
                // never runs and status stays RUNNING; SignInTask catches and returns null
                // instead.
                final Object result = doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                        status = Status.FINISHED;
                    }
                });
            }
        });
    }
}
