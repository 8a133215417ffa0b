/*
 * Robolectric tests of face login and QR scanning against the school server, moving from screen to
 * screen through the intents each one starts, using the AccountTest helpers open, tap, type and
 * started. Camera input is handed straight to the screens: showFace passes a user's stored face,
 * decoded from Base64, to onPictureTaken, and scan renders text as a 240×240 QR grid for
 * onPreviewFrame. Results are checked in screen text, toasts, the stored user info and the
 * server's sessions and login_tokens data. computerLoginCode asks the server for a fresh computer
 * login code over HTTP before a scan.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.classroom.ClassroomActivity;
import com.weldemex.kuozhi.clean.module.courseset.CourseSetActivity;
import com.weldemex.kuozhi.clean.module.main.mine.setting.SettingActivity;
import com.weldemex.kuozhi.clean.module.qrcode.QrSearchActivity;
import com.weldemex.kuozhi.clean.module.user.face.DetectResultActivity;
import com.weldemex.kuozhi.clean.module.user.face.ESFaceDetectActivity;
import com.weldemex.kuozhi.clean.module.user.face.InputAccountActivity;
import com.weldemex.kuozhi.clean.module.webview.WebViewDataActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Base64;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Face login (from the login screen and from a computer's login code) and the QR scan, against the
 * school server stand-in; the camera's pictures are the faces the server keeps and drawn QR codes.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceAndScanTest extends AccountTest {

    /** The face camera sees the face the school keeps for that user. */
    private static void showFace(ESFaceDetectActivity screen, int userId) {
        // Faces are keyed by user id as a string; passing another user's id gives a face that does
        // not match the account typed.
        screen.onPictureTaken(Base64.getDecoder().decode(server.data.getAsJsonObject("faces").get(String.valueOf(userId)).getAsString()));
    }

    /** The scan camera sees a QR code of the text. */
    private static void scan(QrSearchActivity screen, String text) throws Exception {
        // A 240×240 module grid, matching the frame size passed to onPreviewFrame.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // One luminance byte per pixel, row by row.
        byte[] frame = new byte[240 * 240];
        for (int i = 0; i < frame.length; i++) {
            // i % 240 is the column and i / 240 the row, so i = 241 is (1, 1); dark modules become
            // 0 and light ones 255.
            frame[i] = (byte) (matrix.get(i % 240, i / 240) ? 0 : 255);
        }
        screen.onPreviewFrame(frame, 240, 240);
        // Runs what the decode posted, so the started intent or toast is there when the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QrSearchActivity scanned(String text) throws Exception {
        // Opened with no intent, as a bare scan screen.
        QrSearchActivity screen = open(QrSearchActivity.class, null);
        scan(screen, text);
        return screen;
    }

    /** The account typed: the face capture for its session. */
    private static ESFaceDetectActivity capture(InputAccountActivity input, String account) {
        type(input, R.id.et_account, account);
        tap(input, R.id.tv_next);
        // Next must start the face capture; started fails the test otherwise.
        return open(ESFaceDetectActivity.class, started(input));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A computer's face login code: its token and QR text. */
    private static JsonObject computerLoginCode() throws Exception {
        // An empty POST with no media type; the JSON reply carries the qrcode text and the
        // loginToken the tests read.
        Request request = new Request.Builder().url(server.url() + "/api/face_login_tokens").post(RequestBody.create(null, "")).build();
        // Runs synchronously on the test thread, so the code exists before the scan.
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    @Test
    public void faceLoginFromTheLoginScreen() {
        CustomLoginActivity login = open(CustomLoginActivity.class, null);
        tap(login, R.id.tv_face_login);
        InputAccountActivity input = open(InputAccountActivity.class, started(login));
        ESFaceDetectActivity face = capture(input, "lin");
        showFace(face, 1);
        DetectResultActivity result = open(DetectResultActivity.class, started(face));
        assertEquals("识别成功", text(result, R.id.tv_face_detect_result));
        // the login screen (the app's subclass) took the login; the screens above it closed
        assertTrue(login.isFinishing() && input.isFinishing() && face.isFinishing());
        assertEquals("lin", ApiTokenUtils.getUserInfo().nickname);
        // The server's session for the app's new token belongs to user 1.
        assertEquals(1, server.data.getAsJsonObject("sessions").get(WeldemexApp.app.token).getAsInt());
        waitFor(result::isFinishing);
    }

    @Test
    public void anotherFaceFailsThenRetryThenNoMoreAttempts() {
        InputAccountActivity input = open(InputAccountActivity.class, null);
        // An empty account is refused before any request is made.
        tap(input, R.id.tv_next);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(input, R.id.et_account, "chen");
        tap(input, R.id.tv_next);
        // This account has no face set, so capture never starts; the wait covers the server round
        // trip.
        waitFor(() -> "该账号未设置人脸".equals(ShadowToast.getTextOfLatestToast()));

        ESFaceDetectActivity face = capture(input, "lin");
        // User 2's face against the account of user 1, so recognition fails.
        showFace(face, 2);
        DetectResultActivity result = open(DetectResultActivity.class, started(face));
        assertEquals("识别失败", text(result, R.id.tv_face_detect_result));
        waitFor(face::isFinishing);
        tap(result, R.id.btn_detect_again);
        face = open(ESFaceDetectActivity.class, started(result));
        showFace(face, 2);
        result = open(DetectResultActivity.class, started(face));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_face_detect_result_detail).getVisibility());
        // After the second failure the detail shows and retry is hidden, so there are no more
        // attempts.
        assertEquals(View.GONE, result.findViewById(R.id.btn_detect_again).getVisibility());
        assertTrue(input.isFinishing());
        // A failed face login leaves no user stored.
        assertNull(ApiTokenUtils.getUserInfo());
    }

    @Test
    public void noFaceWithinTheDetectionTimeTimesOut() {
        ESFaceDetectActivity face = capture(open(InputAccountActivity.class, null), "lin");
        // Ninety seconds of clock with no picture, long enough for detection to time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        DetectResultActivity result = open(DetectResultActivity.class, started(face));
        assertEquals("识别超时", text(result, R.id.tv_face_detect_result));
        assertEquals("重新识别", text(result, R.id.btn_detect_again));
        assertTrue(face.isFinishing());
    }

    @Test
    public void computerLoginCodeLogsTheComputerInByFace() throws Exception {
        JsonObject code = computerLoginCode();
        QrSearchActivity qr = scanned(code.get("qrcode").getAsString());
        // The login code opens the account input from the scan screen.
        InputAccountActivity input = open(InputAccountActivity.class, started(qr));
        ESFaceDetectActivity face = capture(input, "lin");
        showFace(face, 1);
        DetectResultActivity result = open(DetectResultActivity.class, started(face));
        assertEquals("识别成功", text(result, R.id.tv_face_detect_result));
        String token = code.get("loginToken").getAsString();
        // The server's login token now belongs to user 1, which is how the computer gets logged
        // in.
        assertEquals(1, server.data.getAsJsonObject("login_tokens").getAsJsonObject(token).get("userId").getAsInt());
        // the phone itself stays as it was
        assertNull(ApiTokenUtils.getUserInfo());
        waitFor(result::isFinishing);
    }

    @Test
    public void computerLoginCodeExpiredWhileTheFaceIsTaken() throws Exception {
        JsonObject code = computerLoginCode();
        ESFaceDetectActivity face = capture(open(InputAccountActivity.class, started(scanned(code.get("qrcode").getAsString()))), "lin");
        // expiresAt 0 makes the code already expired by the time the face is sent.
        server.data.getAsJsonObject("login_tokens").getAsJsonObject(code.get("loginToken").getAsString()).addProperty("expiresAt", 0);
        showFace(face, 1);
        DetectResultActivity result = open(DetectResultActivity.class, started(face));
        assertEquals("二维码已过期，请刷新后重新扫码", text(result, R.id.tv_face_detect_result));
        waitFor(result::isFinishing);
    }

    @Test
    public void scanFromSettingsOpensCourseTaskAndClassroom() throws Exception {
        SettingActivity setting = open(SettingActivity.class, null);
        tap(setting, R.id.rl_scan);
        QrSearchActivity qr = open(QrSearchActivity.class, shadowOf(setting).getNextStartedActivity());
        scan(qr, server.url() + "/qrcode/parse/course1");
        Intent course = started(qr);
        assertEquals(CourseSetActivity.class.getName(), course.getComponent().getClassName());
        // course1 opens the course set with id 1.
        assertEquals(1, course.getIntExtra("course_set_id", 0));

        Intent task = started(scanned(server.url() + "/qrcode/parse/task4"));
        // task4 opens the course set 2 screen on course 3.
        assertEquals(2, task.getIntExtra("course_set_id", 0));
        assertEquals(3, task.getIntExtra("course_id", 0));

        Intent classroom = started(scanned(server.url() + "/qrcode/parse/classroom1"));
        assertEquals(ClassroomActivity.class.getName(), classroom.getComponent().getClassName());
        assertEquals(1, classroom.getIntExtra("Classroom_id", 0));
    }

    @Test
    public void schoolCodeSwitchesTheSchoolAndALoginCodeLogsIn() throws Exception {
        // Renamed before the scan so the switched school can be told apart by its name.
        server.data.getAsJsonObject("school").addProperty("name", "Other School");
        QrSearchActivity qr = scanned(server.url() + "/mapi_v2/School/loginSchoolWithSite?v=1");
        assertEquals(KuozhiActivity.class.getName(), started(qr).getComponent().getClassName());
        assertEquals("Other School", AppSchoolUtils.getDefaultSchool(WeldemexApp.app).name);
        // Switching school also clears the login.
        assertNull(ApiTokenUtils.getUserInfo());
        // the next start of the app keeps the school
        String host = WeldemexApp.app.host;
        // Clearing the host and EventBus's default instance lets onCreate run again as on a fresh
        // start and set the host from the stored school.
        WeldemexApp.app.host = null;
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        WeldemexApp.app.onCreate();
        assertEquals(host, WeldemexApp.app.host);

        // A login code for user 2 logs the app in and closes the scan screen.
        qr = scanned(server.url() + "/mapi_v2/School/loginWithToken?token=" + server.login(2));
        waitFor(qr::isFinishing);
        assertTrue(ApiTokenUtils.getUserInfo().isTeacher());
    }

    @Test
    public void expiredUnmatchedMalformedAndOtherCodes() throws Exception {
        waitFor(scanned(server.url() + "/qrcode/parse/old")::isFinishing);
        assertEquals("二维码已过期", ShadowToast.getTextOfLatestToast());
        waitFor(scanned(server.url() + "/qrcode/parse/article1")::isFinishing);
        assertEquals("暂不支持此二维码", ShadowToast.getTextOfLatestToast());
        // A URL whose port is not a number still closes the screen.
        waitFor(scanned("http://localhost:abc/course/1")::isFinishing);

        // A site page that is not a supported code leaves the screen open with the not_support
        // dialog.
        QrSearchActivity qr = scanned(server.url() + "/about");
        assertNotNull(qr.getSupportFragmentManager().findFragmentByTag("not_support"));
        // Text that is not a URL opens a web view showing that text, under the scan-result title.
        Intent page = started(scanned("hello"));
        assertEquals(WebViewDataActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("hello", page.getStringExtra("content"));
        assertEquals("扫描结果", page.getStringExtra("title"));
    }
}
