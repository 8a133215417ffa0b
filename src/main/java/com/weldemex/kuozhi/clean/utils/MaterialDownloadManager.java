/*
 * A single manager with one DownloadListener1 that every download shares. startDownload builds a
 * task, or takes an existing one, and enqueues it with that listener. The listener's start,
 * progress and end callbacks loop over mUpdaters and pass each event to every updater in it.
 * Updaters must be added before a task starts to see its start, and removed by their owner to stop
 * getting events.
 */
package com.weldemex.kuozhi.clean.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The downloads of the tasks' material files (okdownload), one manager for the app: each download's
 * start, progress (bytes so far) and end go to every updater added, on the main thread.
 */
public class MaterialDownloadManager {
    private static final MaterialDownloadManager sImpl = new MaterialDownloadManager();

    /**
     * A copy-on-write list lets an updater add or remove itself during a callback without breaking
     * the loop. Adding the same updater twice gives it every event twice.
     */
    private final List<DownloadStatusUpdater> mUpdaters = new CopyOnWriteArrayList<>();
    private final DownloadListener1 mListener = new DownloadListener1() {
        @Override
        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            for (DownloadStatusUpdater updater : mUpdaters) {
                updater.downloadStart(task);
            }
        }

        // Retries and connections are not passed on; updaters see only start, progress and end.
        @Override
        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
        }

        @Override
        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
            for (DownloadStatusUpdater updater : mUpdaters) {
                updater.downloadProgress(task, currentOffset);
            }
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
            for (DownloadStatusUpdater updater : mUpdaters) {
                updater.downloadEnd(task, cause);
            }
        }
    };

    public static MaterialDownloadManager getImpl() {
        return sImpl;
    }

    public void addUpdater(DownloadStatusUpdater updater) {
        mUpdaters.add(updater);
    }

    public void removeUpdater(DownloadStatusUpdater updater) {
        mUpdaters.remove(updater);
    }

    /**
     * Downloads the url into dir/fileName, afresh even where that file was downloaded before.
     */
    public DownloadTask startDownload(String url, String dir, String fileName) {
        // Progress callbacks come at most every 300 ms. With pass-if-completed off, a file already
        // downloaded there is fetched again rather than reported as done.
        DownloadTask task = new DownloadTask.Builder(url, dir, fileName)
                .setMinIntervalMillisCallbackProcess(300)
                .setPassIfAlreadyCompleted(false)
                .build();
        startDownload(task);
        return task;
    }

    /**
     * Starts the download again, from where it stopped.
     */
    public void startDownload(DownloadTask task) {
        // enqueue runs the download in the background, with the shared listener that feeds the
        // updaters.
        task.enqueue(mListener);
    }

    public interface DownloadStatusUpdater {
        void downloadStart(DownloadTask task);

        void downloadProgress(DownloadTask task, long progress);

        void downloadEnd(DownloadTask task, EndCause cause);
    }
}
