package com.alnotia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.weldemex.kuozhi.v3.WeldemexApp;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.school.SchoolServer;

/**
 * Base of the app's tests: the school server stand-in on the port of the app's school_host, with
 * its seed data again before each test. Where that port is taken (tests of another checkout running),
 * it runs on a free port and the app is pointed there. The MiPush stand-in, whose client outlives a
 * test, is pointed at each test's server.
 */
public abstract class AppTest {
    protected static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            server = new SchoolServer().start(SchoolServer.PORT);
        } catch (BindException e) {
            server = new SchoolServer().start(0);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
        // FileProvider keeps the folders of the first test that used it for the whole run; each
        // test has folders of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        if (!server.url().endsWith(":" + SchoolServer.PORT)) {
            WeldemexApp.app.host = server.url();
        }
        MiPushClient.server = server.url();
    }

    @After
    public void dropEventBus() {
        // the next test's app installs its own default bus, with the screens of this one gone
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Logs the seed user in, as far as the server and the requests' token go; returns the token. */
    protected static String loginAs(int userId) {
        String token = server.login(userId);
        WeldemexApp.app.token = token;
        return token;
    }

    /** Runs the main looper until the condition holds: answers arrive from the io threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
