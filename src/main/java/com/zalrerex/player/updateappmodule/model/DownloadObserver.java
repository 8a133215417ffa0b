/*
 * Watches one DownloadManager download and reports its state to a DownloadHandler. On each change,
 * onChange queries the row for the stored id and turns its status into a Message. While running,
 * the message has what 1 and a percentage in arg1. On success it has what 2 and the local path,
 * reported once. On failure it has what 3, after the partial file is deleted.
 */
package com.zalrerex.player.updateappmodule.model;

import android.app.DownloadManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import java.io.File;

public class DownloadObserver extends ContentObserver {
    private DownloadManager dm;
    private long downloadId;
    private DownloadApkImpl.DownloadHandler handle;

    /**
     * Set after the first success message so later change callbacks do not report the same path
     * again.
     */
    private boolean isDone = false;

    public DownloadObserver(DownloadManager dm, long downloadId, DownloadApkImpl.DownloadHandler handle) {
        // Passing the handler makes onChange run on that handler's thread.
        super(handle);
        this.dm = dm;
        this.downloadId = downloadId;
        this.handle = handle;
        isDone = false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cur = dm.query(query);
        // With no cursor nothing is sent.
        if (cur == null) {
            return;
        }
        try {
            // Only the first row is read, since filtering by one download id matches at most one
            // row.
            if (cur.moveToFirst()) {
                int state = cur.getInt(cur.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                Message msg = new Message();
                switch (state) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (!isDone) {
                            String uriString = cur.getString(cur.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));

                            String path = Uri.parse(uriString).getPath();

                            // 2: download finished, obj carries the local file path
                            msg.what = 2;
                            msg.obj = path;
                            isDone = true;

                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        //删除下载失败的文件
                        String uriString = cur.getString(cur.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                        // A null local URI skips the delete.
                        String failedPath = uriString == null ? null : Uri.parse(uriString).getPath();
                        if (failedPath != null) {
                            File file = new File(failedPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // 3: download failed
                        msg.what = 3;
                        msg.obj = "failed";
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        //正在下载，更新UI
                        // 1: progress update, arg1 carries the percentage
                        msg.what = 1;
                        int totalBytes = cur.getInt(
                                cur.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        int currentBytes = cur.getInt(
                                cur.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        // Example: 2500000 of 10000000 bytes gives 25. A total of zero or less
                        // gives 0 instead of dividing by it.
                        msg.arg1 = totalBytes > 0 ? (int) (((double) currentBytes / totalBytes) * 100) : 0;
                        Log.d("tony", "percent : " + msg.arg1);
                        break;
                }
                // Sent for every found row, so pending, paused or already reported success states
                // send a message with what 0.
                handle.sendMessage(msg);

            }
        } finally {
            // Closed in finally so an exception from a missing column does not leave the cursor
            // open.
            cur.close();
        }
    }
}
