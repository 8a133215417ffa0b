/*
 * Once the media permission is granted, load fills mItems from the media store and shows it in a
 * three-column grid of square thumbnails. Taps go to onItemClick, which either returns one item at
 * once or toggles it in mSelected, whose size mMaxCount caps. The done button returns whatever
 * mSelected holds. Every exit goes through send, which sets the result intent and finishes the
 * screen.
 */
package com.weldemex.kuozhi.clean.plugin.selector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MultiSelectorItem;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;

import java.util.ArrayList;

import utils.GlideApp;

/**
 * Picks the device's pictures (up to maxCount; done sends them, RESULT_PICTURE) or, where the type
 * allows videos, one video (a tap sends it, RESULT_VIDEO), from the media store; extra_result
 * holds them. With maxCount 1 a tapped picture goes at once.
 */
public class SelectorActivity extends ToolbarBaseActivity {
    /**
     * load compares the type extra only with PICTURE_AND_VIDEO, so any other value shows pictures
     * alone.
     */
    public static final int PICTURE = 0;
    public static final int PICTURE_AND_VIDEO = 2;
    /**
     * The result codes 3 and 4 differ from RESULT_CANCELED (0), so a caller can tell a pick from a
     * back press.
     */
    public static final int RESULT_PICTURE = 3;
    public static final int RESULT_VIDEO = 4;
    public static final String EXTRA_RESULT = "extra_result";
    private static final String TYPE = "type";
    private static final String MAX_COUNT = "max_count";

    /**
     * Images come first, then videos, each group newest first; the adapter reads this list by
     * position.
     */
    private final ArrayList<MultiSelectorItem> mItems = new ArrayList<>();
    private final ArrayList<MultiSelectorItem> mSelected = new ArrayList<>();
    private int mMaxCount;

    /**
     * singleType: pictures and a video are not picked together (always so here).
     */
    public static void launch(Activity activity, int type, boolean singleType, int maxCount, int requestCode) {
        // Only type and maxCount go into the intent; the result reaches the caller's
        // onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, SelectorActivity.class)
                .putExtra(TYPE, type).putExtra(MAX_COUNT, maxCount), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector);
        setToolbarTitle(getString(R.string.selector_title));
        // A missing extra gives 1, which is the single-pick mode of onItemClick.
        mMaxCount = getIntent().getIntExtra(MAX_COUNT, 1);
        // Done sends RESULT_PICTURE even when nothing is picked, in that case with an empty list.
        findViewById(R.id.tv_selector_done).setOnClickListener(v -> send(RESULT_PICTURE, mSelected));
        // From API 33 the media permissions are split by type; older versions use one storage
        // permission.
        String[] permissions = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        // Only the first permission is checked, so on API 33+ the image permission alone decides
        // whether to load now.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted; in that case, or on a denial, the
        // grid stays without an adapter and the screen stays open.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }

    private void load() {
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        // The image query always runs; the video query appends after it, so videos follow all
        // images.
        if (getIntent().getIntExtra(TYPE, PICTURE) == PICTURE_AND_VIDEO) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }
        RecyclerView grid = findViewById(R.id.rv_selector);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(SelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell is as tall as a third of the grid's width, which makes it square in
                // three columns, e.g. 1080 px wide gives 360 px cells.
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MultiSelectorItem item = mItems.get(position);
                GlideApp.with(SelectorActivity.this).load(item.getPath()).into((ImageView) holder.itemView);
                // Recycled views get their alpha back from mSelected, so 0.5 stays on picked items
                // after scrolling.
                holder.itemView.setAlpha(mSelected.contains(item) ? 0.5f : 1f);
                // The listener is set on every bind so a recycled view acts for its current item,
                // not its old one.
                holder.itemView.setOnClickListener(v -> onItemClick(item, v));
            }

            @Override
            public int getItemCount() {
                return mItems.size();
            }
        });
    }

    private void query(android.net.Uri uri, boolean video) {
        // The column order matters: query reads the values by index 0 to 3.
        String[] columns = video ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE};
        // try-with-resources closes the cursor; the query may return null, which the loop guards
        // against.
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // For videos the path (column 0) is also passed as the fifth argument and the
                // duration as the fourth; images get 0 and null.
                mItems.add(new MultiSelectorItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2),
                        video ? cursor.getInt(3) : 0, video ? cursor.getString(0) : null, video));
            }
        }
    }

    private void onItemClick(MultiSelectorItem item, View view) {
        // A positive duration marks a video, which goes back alone as RESULT_VIDEO; with mMaxCount
        // 1 a picture goes back alone as RESULT_PICTURE.
        if (item.getDuration() > 0 || mMaxCount == 1) {
            ArrayList<MultiSelectorItem> one = new ArrayList<>();
            one.add(item);
            send(item.getDuration() > 0 ? RESULT_VIDEO : RESULT_PICTURE, one);
        } else if (mSelected.remove(item)) {
            view.setAlpha(1f);
        } else if (mSelected.size() < mMaxCount) {
            mSelected.add(item);
            view.setAlpha(0.5f);
        }
    }

    private void send(int resultCode, ArrayList<MultiSelectorItem> items) {
        setResult(resultCode, new Intent().putExtra(EXTRA_RESULT, items));
        finish();
    }
}
