/*
 * Splash screen that picks the standard page transition and builds its pages from numbered
 * drawables. The number of pages is read from the splash_num string resource.
 */
package com.alnotia.app;

import android.content.res.Resources;
import android.view.View;

import com.weldemex.kuozhi.clean.module.main.start.SplashActivity;
import com.weldemex.kuozhi.v3.util.AppUtil;

import java.util.ArrayList;

import jazzyviewpager.JazzyViewPager;

public class CustomSplashActivity extends SplashActivity {

    @Override
    protected void loadConfig() {
        // 设置启动页特效
        mSplashMode = JazzyViewPager.TransitionEffect.Standard;
    }

    @Override
    public ArrayList<View> initSplashList() {
        Resources resources = getResources();
        // With splash_num set to 3, the drawables splash_1, splash_2 and splash_3 are looked up in
        // that order.
        int splashNum = AppUtil.parseInt(resources.getString(R.string.splash_num));

        int[] splash = new int[splashNum];
        for (int i = 0; i < splash.length; i++) {
            // getIdentifier returns 0 when no drawable has that name, and that 0 is passed to
            // createSplashList unchanged.
            splash[i] = resources.getIdentifier("splash_" + (i + 1), "drawable", getPackageName());
        }
        return createSplashList(splash);
    }
}
