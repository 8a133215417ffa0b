/*
 * A subclass supplies the pages and effect: onCreate calls loadConfig first, so mSplashMode is set
 * before the pager reads it, then initSplashList, whose pages can come from createSplashList. Each
 * page is a centre-cropped ImageView. Only the last page gets a click listener, which passes the
 * launch extras on to DefaultPageActivity and finishes.
 */
package com.weldemex.kuozhi.clean.module.main.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;

import java.util.ArrayList;

import jazzyviewpager.JazzyViewPager;

/**
 * Pages through the app's splash images; a tap on the last one, or a list with none, opens the
 * main screen. The app names its images in initSplashList and its page effect in loadConfig.
 */
public class SplashActivity extends AppCompatActivity {
    public static final String ACTION = "com.weldemex.kuozhi.action.SPLASH";

    /**
     * Used when loadConfig leaves it unchanged; read once in onCreate.
     */
    protected JazzyViewPager.TransitionEffect mSplashMode = JazzyViewPager.TransitionEffect.Standard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadConfig();
        final ArrayList<View> pages = initSplashList();
        // With no pages no layout is set at all, and the activity hands off at once.
        if (pages.isEmpty()) {
            startApp();
            return;
        }
        setContentView(R.layout.activity_splash);
        JazzyViewPager viewPager = findViewById(R.id.splash_viewpager);
        viewPager.setTransitionEffect(mSplashMode);
        // Each page View is its own key, so isViewFromObject is a reference check; destroyItem
        // removes a page and instantiateItem adds the same View back when the pager needs it
        // again.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    protected void loadConfig() {
    }

    public ArrayList<View> initSplashList() {
        return new ArrayList<>();
    }

    /**
     * E.g. ids {a, b, c} give three pages, and only a tap on c opens the app; an empty array gives
     * an empty list, so onCreate starts the app directly.
     */
    public ArrayList<View> createSplashList(int[] drawableIds) {
        ArrayList<View> pages = new ArrayList<>();
        for (int drawableId : drawableIds) {
            ImageView page = new ImageView(this);
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setImageResource(drawableId);
            pages.add(page);
        }
        if (!pages.isEmpty()) {
            pages.get(pages.size() - 1).setOnClickListener(v -> startApp());
        }
        return pages;
    }

    protected void startApp() {
        Intent intent = new Intent(this, DefaultPageActivity.class);
        // Launch extras, such as the push target extras StartActivity passes on, reach the main
        // screen.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
