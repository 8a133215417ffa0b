/*
 * Launches the app as a first-time user, agrees to the privacy policy, pages to the last splash
 * page, opens whichever main screen that starts, and saves a PNG of it. The qualifiers fix a
 * 360x640 dp screen at xhdpi. Native graphics mode makes Robolectric draw real pixels, so the PNG
 * shows the rendered layout.
 */
package com.alnotia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the app from its launcher against the school server
 * stand-in, pages through the splash, and writes the screen it ends on to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        KuozhiActivity launcher = Robolectric.buildActivity(KuozhiActivity.class).setup().get();
        // a first start: the user agrees to the privacy policy
        DialogFragment policy = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("PolicyDialog");
        // The policy dialog must already be attached after setup, or getView throws here.
        policy.getView().findViewById(com.weldemex.kuozhi.R.id.tv_dialog_confirm).performClick();
        // The started intent is read only once the API token has been saved.
        waitFor(() -> !ApiTokenUtils.getApiToken(launcher).isEmpty());
        Intent splashIntent = shadowOf(launcher).getNextStartedActivity();
        Activity splash = Robolectric.buildActivity(CustomSplashActivity.class, splashIntent).setup().get();
        ViewPager pager = splash.findViewById(com.weldemex.kuozhi.R.id.splash_viewpager);
        // Jumps to the last page without smooth scrolling; the last child is taken as that page's
        // view and clicked to leave the splash.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        // The main screen's class is loaded by name from the intent, so the run follows whichever
        // screen the splash chose.
        Activity main = Robolectric.buildActivity(Class.forName(mainIntent.getComponent().getClassName()).asSubclass(Activity.class), mainIntent).setup().get();
        File png = screenshot(main, "start");
        System.out.println("server: " + server.log);
        System.out.println("screen: " + main.getClass().getName() + " -> " + png.getAbsolutePath());
    }

    static File screenshot(Activity activity, String name) throws Exception {
        // Idles so pending layout and drawing have run before the decor view's size is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // At xhdpi, 2 px per dp, the 360x640 dp qualifiers give a decor view of at most 720x1280
        // px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens relative to the working directory; an existing PNG of that
        // name is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
