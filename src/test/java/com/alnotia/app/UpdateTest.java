/*
 * Drives the settings screen's update check end to end under Robolectric. checkUpdate opens the
 * settings screen through the core engine and taps the check row, and each test then waits for the
 * server's answer. The first test accepts the offered version, moves the download along by hand
 * through the shadow DownloadManager and content-change notifications, and expects an install
 * intent. The second swaps in a download service whose query reports failure, and the third sets
 * the served version code to the app's own so that no dialog appears. All three rely on the data
 * served by the inherited server field and on idling the main looper so posted work runs.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.core.CoreEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;


/**
 * The settings' check for a newer version (app.json: 4.6.0, code 129; the app is 128).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {

    /**
     * Starts a bare host activity, has the core engine launch the "SettingActivity" plugin from
     * it, then builds the activity whose intent Robolectric recorded; the returned screen has
     * already received the click on the check row, so callers only wait for the result.
     */
    private static FragmentActivity checkUpdate() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoreEngine.create(host).runNormalPlugin("SettingActivity", host, null);
        // getNextStartedActivity consumes the intent that runNormalPlugin started, so building
        // with it gives the settings screen whatever extras the engine put there.
        FragmentActivity settings = Robolectric.buildActivity(CustomSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.rl_check_update).performClick();
        return settings;
    }

    /** What the system's download service does as it goes: tells whoever watches the downloads. */
    private static void downloadChanged(Context context) {
        // Notifying this URI reaches any ContentObserver registered on it; idling the main looper
        // afterwards runs the callbacks posted to it, so assertions after this call see their
        // effects.
        context.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewerVersionIsOfferedThenDownloadedWithItsProgressShownAndInstalled() throws Exception {
        FragmentActivity settings = checkUpdate();
        // The dialog appears only after the check's answer arrives, so it is awaited by tag; the
        // idle that follows lets the fragment build its view before getView is read.
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("UpgradeDialog") != null);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("UpgradeDialog")).getView();
        assertEquals("发现新版本 4.6.0", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("课程目录加载更快；修复了若干问题。", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the download is confirmed, the check row is disabled so a second check cannot
        // start; the end of the test expects it enabled again.
        assertFalse(settings.findViewById(R.id.rl_check_update).isEnabled());

        // the system's download service fetches the file to where the app asked
        DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(downloads).getRequest(0));
        // The request must point at the apk path on the inherited server, built from its base URL.
        assertEquals(server.url() + "/app/files/alnotia-4.6.0.apk", download.getUri().toString());
        byte[] apk;
        // The shadow DownloadManager only records requests, so the test fetches the file itself
        // and writes it to the request's destination.
        try (InputStream in = new URL(download.getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        Files.write(Paths.get(download.getDestination().getPath()), apk);
        // With a total of N bytes and N / 2 written under status running, the progress dialog must
        // show but no install may start yet.
        download.setStatus(DownloadManager.STATUS_RUNNING);
        download.setTotalSize(apk.length);
        download.setBytesSoFar(apk.length / 2);
        downloadChanged(settings);
        // (the host's download rows give sizes as longs only, so the percent reads 0 here)
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // peekNextStartedActivity leaves the queue untouched, so the later getNextStartedActivity
        // still sees the install intent.
        assertNull(shadowOf(settings).peekNextStartedActivity());

        // Switching the same request to successful and notifying again triggers the install: an
        // ACTION_VIEW intent of the package-archive type whose data path ends in player.apk rather
        // than the file name on the server.
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        downloadChanged(settings);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("player.apk"));
        assertFalse(progress.isShowing());
        assertTrue(settings.findViewById(R.id.rl_check_update).isEnabled());
    }

    @Test
    public void aFailedDownloadIsToldAndTheCheckCanBeMadeAgain() {
        FragmentActivity settings = checkUpdate();
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("UpgradeDialog") != null);
        shadowOf(Looper.getMainLooper()).idle();
        // the system's download service fails before it has written any file
        ((ShadowContextImpl) Shadow.extract(settings.getBaseContext())).setSystemService(Context.DOWNLOAD_SERVICE, new DownloadManager(settings) {
            @Override
            public Cursor query(Query query) {
                MatrixCursor row = new MatrixCursor(new String[]{COLUMN_STATUS, COLUMN_LOCAL_URI});
                row.addRow(new Object[]{STATUS_FAILED, null});
                return row;
            }
        });
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("UpgradeDialog")).getView().findViewById(R.id.tv_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The change notification is what lets the app read the failed row; the expected outcome
        // is the failure toast and the check row enabled again.
        downloadChanged(settings);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.findViewById(R.id.rl_check_update).isEnabled());
    }

    @Test
    public void theNewestVersionIsToldSo() {
        // With the served verCode equal to the app's own code there is nothing newer, so the check
        // only toasts and never adds the upgrade dialog.
        server.data.getAsJsonObject("app").addProperty("verCode", 128);
        FragmentActivity settings = checkUpdate();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("UpgradeDialog"));
    }
}
