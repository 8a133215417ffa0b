/*
 * Runs a caller's work in two steps through a BJAsyncTask. doInBackground calls runInBackground
 * and returns the same runnable. onPostExecute receives that runnable and calls runInMain on it.
 * Each dispatchAsync call builds a new task, so runnables share no state here.
 */
package com.baijiayun.playback.dataloader;

public class DispatchAsync {


    public interface DispatchRunnable {

        void runInBackground();

        void runInMain();
    }

    /**
     * Leaves the background step empty, so a subclass only supplies runInMain.
     */
    public static abstract class SimpleDispatchRunnable implements DispatchRunnable {

        @Override
        public void runInBackground() {

        }
    }

    private static final class DispatchAsyncTask extends BJAsyncTask<DispatchRunnable, Void, DispatchRunnable> {
        @Override
        protected DispatchRunnable doInBackground(DispatchRunnable... params) {
            if (params == null || params.length == 0) {
                return null;
            }
            DispatchRunnable task = params[0];
            task.runInBackground();
            return task;
        }

        @Override
        protected void onPostExecute(DispatchRunnable dispatchRunnable) {
            if (dispatchRunnable != null) {
                dispatchRunnable.runInMain();
            }
        }
    }

    public static void dispatchAsync(DispatchRunnable dispatchRunnable) {
        new DispatchAsync.DispatchAsyncTask().execute(dispatchRunnable);
    }


}
