/*
 * launch puts the address in the url extra. onCreate labels the screen 1/1 and gives the
 * HackyViewPager an adapter with exactly one page. That page is a PhotoView made when the pager
 * asks for it; Glide loads the extra into it, and a tap of either kind finishes the activity.
 */
package com.weldemex.kuozhi.v3.view.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.weldemex.kuozhi.R;

import photoview.PhotoView;
import utils.GlideApp;

/**
 * One picture (extra url: an address or a local file) full screen and zoomable; a tap closes it.
 */
public class ViewPagerActivity extends AppCompatActivity {
    private static final String URL = "url";

    public static void launch(Context context, String url) {
        context.startActivity(new Intent(context, ViewPagerActivity.class).putExtra(URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_layout);
        ((TextView) findViewById(R.id.images_label)).setText("1/1");
        ((HackyViewPager) findViewById(R.id.images_pager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A single page, so there is nothing to swipe to.
                return 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the PhotoView itself as the page's key, so an identity
                // check matches page to view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photo = new PhotoView(container.getContext());
                // The extra is read from the activity's current intent each time the page is
                // created. Glide is given the activity, so the load follows the activity's
                // lifecycle.
                GlideApp.with(ViewPagerActivity.this).load(getIntent().getStringExtra(URL)).into(photo);
                photo.setOnPhotoTapListener((view, x, y) -> finish());
                photo.setOnViewTapListener((view, x, y) -> finish());
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photo;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The object is the PhotoView that instantiateItem added.
                container.removeView((View) object);
            }
        });
    }
}
