package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.weldemex.kuozhi.clean.plugin.appview.ESLivePlayerAction;
import com.weldemex.v3.eslive.replay.ReplayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stub.school.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EsliveTest extends AppTest {

    @BeforeClass
    public static void trustTheServer() throws Exception {
        Path trustStore = SchoolServer.trustStore();
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", SchoolServer.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init((KeyStore) null);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    private Intent enter(String token, boolean replay) {
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> liveInfo = new HashMap<>();
        liveInfo.put("httpUrl", server.url());
        liveInfo.put("token", token);
        liveInfo.put("replayState", String.valueOf(replay));
        new ESLivePlayerAction(course).startLive(liveInfo, "Physics live", false);
        return shadowOf(course).getNextStartedActivity();
    }

    private static void until(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void replay() throws Exception {
        ActivityController<ReplayActivity> c = Robolectric.buildActivity(ReplayActivity.class, enter("replay-ticket-1", true)).setup();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("LOG " + server.log);
        c.pause().stop().destroy();
    }
}
