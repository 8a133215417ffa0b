/*
 * Builds a question from typed text plus either a recorded audio clip and up to three pictures, or
 * a single recorded video, and hands it to the presenter. Audio comes from press-and-hold
 * recording; pictures and video come from other screens through onActivityResult. setVideo keeps a
 * video from existing alongside audio or pictures. The presenter reports back through the View
 * methods: the load dialog, the post result, the post button state and the similar questions. A
 * successful post returns RESULT_OK and closes the screen.
 */
package com.weldemex.kuozhi.clean.module.thread.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.MultiSelectorItem;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.biz.service.setting.SettingService;
import com.weldemex.kuozhi.clean.biz.service.setting.SettingServiceImpl;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.thread.detail.ThreadDetailActivity;
import com.weldemex.kuozhi.clean.module.thread.list.ThreadListActivity;
import com.weldemex.kuozhi.clean.plugin.audio.record.AudioRecordHelper;
import com.weldemex.kuozhi.clean.plugin.selector.SelectorActivity;
import com.weldemex.kuozhi.clean.plugin.video.player.SimplePlayerActivity;
import com.weldemex.kuozhi.clean.utils.ItemClickSupport;
import com.weldemex.kuozhi.clean.utils.TimeUtils;
import com.weldemex.kuozhi.clean.utils.biz.ThreadAudioPlayer;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.clean.widget.dialog.WantedThreadFirstLaunchDialog;
import com.weldemex.kuozhi.imserver.ui.util.MediaRecorderTask;
import com.weldemex.kuozhi.v3.util.AppUtil;
import com.weldemex.kuozhi.v3.view.dialog.LoadDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import utils.ConvertUtils;
import utils.GlideApp;
import utils.ImageUtils;

/**
 * Asks a question in a course (extras course_id, and task_id with video_ask_time where it is
 * asked at a task's video): its text with a recorded audio and pictures, or a recorded video.
 * "You may want to ask" shows the course's questions like it; on the first visit a hint points
 * there.
 */
public class ThreadPostActivity extends ToolbarBaseActivity<ThreadPostDetailContract.Presenter> implements ThreadPostDetailContract.View {
    /**
     * Intent extras. launch sets only the course id, and onCreate reads all three with 0 as the
     * default when one is absent.
     */
    public static final String COURSE_ID = "course_id";
    public static final String TASK_ID = "task_id";
    public static final String VIDEO_ASK_TIME = "video_ask_time";
    /**
     * Request codes for the picture selector and the video recorder, matched in onActivityResult.
     */
    private static final int IMAGE_SELECT = 0;
    private static final int VIDEO_RECORD = 1;
    /**
     * Caps the number of pictures, and also serves as the grid's column count and as the divisor
     * for cell height.
     */
    private static final int MAX_IMAGES = 3;

    RelativeLayout llRootLayout;
    RecyclerView rvWantThreadPost;
    XRefreshView xrefreshview;
    RelativeLayout rlAudioPanel;
    ESNewIconView ivCamera;
    ESNewIconView ivAudio;
    ESNewIconView ivImageSelector;
    TextView tvWant;
    EditText etContent;
    ImageView ivAudioRecord;
    LinearLayout llRecordAudioAnimContainer;
    ImageView ivRecordAudioAnim;
    TextView tvRecordAudioHint;
    LinearLayout llAudioLayout;
    RecyclerView rvSelectorGrid;
    RelativeLayout flVideoAttachment;
    ImageView ivVideoCover;
    ImageView ivPlayButton;
    TextView tvVideoDuration;
    ImageView ivRemoveVideo;
    TextView tvRecordVideoAgain;
    RelativeLayout rlThreadPostScroll2Top;

    private int mCourseId;
    /**
     * Set in getCustomToolbar. onCreate wires its click after setContentView, so the toolbar must
     * be inflated by then.
     */
    private TextView tvPost;
    /**
     * Created on the first showDialog and reused after that.
     */
    private LoadDialog mLoadDialog;
    /**
     * A fresh helper is made on each press of the record button.
     */
    private AudioRecordHelper mAudioRecordHelper;
    private File mAudioFile;
    private int mAudioLength;
    private File mVideoFile;
    private String mVideoCover;
    private int mVideoLength;
    private final List<MultiSelectorItem> mImages = new ArrayList<>();
    private MultiSelectorGridAdapter mGridAdapter;
    private ThreadPostWantAdapter mWantAdapter;

    public static void launch(Activity activity, int courseId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ThreadPostActivity.class).putExtra(COURSE_ID, courseId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_post);
        setToolbarTitle(getString(R.string.thread_post_title));
        mCourseId = getIntent().getIntExtra(COURSE_ID, 0);
        int taskId = getIntent().getIntExtra(TASK_ID, 0);
        // A task id of 0 means a plain course question. Otherwise the presenter also gets the task
        // id and the ask time, which defaults to 0 when that extra is absent.
        mPresenter = taskId == 0 ? new ThreadPostPresenter(this, mCourseId)
                : new ThreadPostPresenter(this, mCourseId, taskId, getIntent().getIntExtra(VIDEO_ASK_TIME, 0));
        // The recorder's cache folder is set before any recording can start.
        JianXiCamera.setVideoCachePath(AppUtil.getVideoRecordStorageDir());
        tvPost.setOnClickListener(v -> post());
        initImages();
        initAudio();
        initVideo();
        initWant();
        SettingService settingService = new SettingServiceImpl();
        // After the hint dialog is shown, 0 is stored for the first-launch setting.
        if (settingService.isFirstLaunchPostThread()) {
            new WantedThreadFirstLaunchDialog().show(getSupportFragmentManager(), "WantedThreadFirstLaunchDialog");
            settingService.setFirstLaunchPostThread(0);
        }
    }

    @Override
    protected View getCustomToolbar(ViewGroup parent) {
        View toolbar = LayoutInflater.from(this).inflate(R.layout.toolbar_thread_post, parent, false);
        tvPost = toolbar.findViewById(R.id.tv_post);
        return toolbar;
    }

    private void initImages() {
        // Cell height is the screen width less 48 dp, divided by three. At 1080 px wide and 3 px
        // per dp, that gives (1080 − 144) / 3 = 312 px.
        int itemHeight = (getResources().getDisplayMetrics().widthPixels - ConvertUtils.dp2px(48)) / MAX_IMAGES;
        mGridAdapter = new MultiSelectorGridAdapter(this, mImages, MAX_IMAGES, itemHeight);
        mGridAdapter.setImageRemoveClickListener(item -> {
            // Removing a picture and redrawing hides the grid once none is left.
            mImages.remove(item);
            showImages();
        });
        rvSelectorGrid.setLayoutManager(new GridLayoutManager(this, MAX_IMAGES));
        rvSelectorGrid.setAdapter(mGridAdapter);
        ItemClickSupport.addTo(rvSelectorGrid).setOnItemClickListener((recyclerView, position, v) -> {
            // Only the cell one past the last picture opens the selector; taps on pictures do
            // nothing here.
            if (position == mImages.size()) {
                selectImages();
            }
        });
        ivImageSelector.setOnClickListener(v -> selectImages());
    }

    private void selectImages() {
        // The selector may return only as many pictures as there are free slots. With one picture
        // chosen it allows two more; with three chosen it does not open.
        if (mImages.size() < MAX_IMAGES) {
            SelectorActivity.launch(this, SelectorActivity.PICTURE, true, MAX_IMAGES - mImages.size(), IMAGE_SELECT);
        }
    }

    private void showImages() {
        mGridAdapter.setData(mImages);
        rvSelectorGrid.setVisibility(mImages.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAudio() {
        // The audio icon toggles the record panel.
        ivAudio.setOnClickListener(v -> rlAudioPanel.setVisibility(rlAudioPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        MediaRecorderTask.MediaRecorderTaskListener listener = new MediaRecorderTask.MediaRecorderTaskListener() {
            @Override
            public void onPreRecord() {
                llRecordAudioAnimContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
                llRecordAudioAnimContainer.setVisibility(View.GONE);
            }

            @Override
            public void onStopRecord(File recordAudioFile) {
                llRecordAudioAnimContainer.setVisibility(View.GONE);
                // A null file is treated as too short: a toast is shown and nothing is kept.
                if (recordAudioFile == null) {
                    showToast(com.weldemex.kuozhi.imserver.R.string.audio_length_too_short);
                    return;
                }
                // A recording clears any video. Since null is passed, setVideo leaves audio and
                // pictures alone.
                setVideo(null, null, 0);
                mAudioFile = recordAudioFile;
                // The length is divided by 1000 and truncated, so 2600 gives 2, shown as 2".
                mAudioLength = (int) (mAudioRecordHelper.getAudioLength() / 1000);
                ((TextView) llAudioLayout.findViewById(R.id.tv_audio_length)).setText(mAudioLength + "\"");
                llAudioLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReset() {
            }
        };
        ivAudioRecord.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each press makes a new helper and starts recording at the finger's height. A
                    // move asks the helper whether to go on, and lifting the finger or a cancelled
                    // gesture stops recording.
                    mAudioRecordHelper = new AudioRecordHelper(this, ivRecordAudioAnim, tvRecordAudioHint, null, listener);
                    mAudioRecordHelper.startRecord(event.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return mAudioRecordHelper.checkContinueRecord(event.getY());
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mAudioRecordHelper.stopRecord();
                    return true;
                default:
                    return false;
            }
        });
        llAudioLayout.findViewById(R.id.iv_remove_audio).setOnClickListener(v -> {
            // Dropping the file is enough for post to treat the question as having no audio.
            mAudioFile = null;
            llAudioLayout.setVisibility(View.GONE);
        });
    }

    private void initVideo() {
        // Recorder settings: full screen, height 480, record time between 1000 and 59 * 1000, at
        // most 20 frames, and a bitrate of 1800000. The result comes back under VIDEO_RECORD.
        View.OnClickListener record = v -> MediaRecorderActivity.launch(this, new MediaRecorderConfig.Buidler()
                .fullScreen(true)
                .smallVideoWidth(0)
                .smallVideoHeight(480)
                .recordTimeMax(59 * 1000)
                .recordTimeMin(1000)
                .maxFrameRate(20)
                .videoBitrate(1800000)
                .captureThumbnailsTime(1)
                .build(), VIDEO_RECORD);
        ivCamera.setOnClickListener(record);
        // Recording again opens the same recorder, and onActivityResult replaces the old video
        // with the new one.
        tvRecordVideoAgain.setOnClickListener(record);
        ivRemoveVideo.setOnClickListener(v -> setVideo(null, null, 0));
        // Plays mVideoFile with its cover, so a video must be set before this is tapped.
        ivPlayButton.setOnClickListener(v -> SimplePlayerActivity.launch(this, v, mVideoFile.getPath(), mVideoCover));
    }

    /** A video goes alone: it takes the place of the audio and pictures. */
    private void setVideo(File video, String cover, int length) {
        mVideoFile = video;
        mVideoCover = cover;
        mVideoLength = length;
        // null hides the attachment and leaves audio and pictures as they are.
        flVideoAttachment.setVisibility(video == null ? View.GONE : View.VISIBLE);
        if (video != null) {
            mAudioFile = null;
            llAudioLayout.setVisibility(View.GONE);
            mImages.clear();
            showImages();
            // An empty or null cover falls back to loading the video file itself as the thumbnail.
            GlideApp.with(this).load(TextUtils.isEmpty(cover) ? video.getPath() : cover).into(ivVideoCover);
            tvVideoDuration.setText(TimeUtils.convertSec2Min(length));
        }
    }

    private void initWant() {
        // The similar-questions list has its own audio player.
        ThreadAudioPlayer player = new ThreadAudioPlayer.Builder().build();
        player.onInvoke(this);
        mWantAdapter = new ThreadPostWantAdapter(player, this);
        rvWantThreadPost.setLayoutManager(new LinearLayoutManager(this));
        rvWantThreadPost.setAdapter(mWantAdapter);
        ItemClickSupport.addTo(rvWantThreadPost).setOnItemClickListener((recyclerView, position, v) -> {
            CourseThread thread = mWantAdapter.getItem(position);
            // Rows open the same way as in the thread list, using its mode rule.
            ThreadDetailActivity.launch(this, thread.courseId, thread.id, ThreadListActivity.mode(thread));
        });
        xrefreshview.setPullRefreshEnable(false);
        tvWant.setOnClickListener(v -> {
            // The button toggles. While the list is showing, it returns to editing; otherwise it
            // asks the presenter, which answers in showWantQuestionThreads.
            if (xrefreshview.getVisibility() == View.VISIBLE) {
                switchEditState();
            } else {
                mPresenter.onLoadWantQuestionThreads();
            }
        });
        rlThreadPostScroll2Top.setOnClickListener(v -> rvWantThreadPost.scrollToPosition(0));
    }

    private void post() {
        // Text is trimmed, so blank text counts as empty. A question needs text, audio, a video or
        // at least one picture.
        String content = etContent.getText().toString().trim();
        if (content.isEmpty() && mAudioFile == null && mVideoFile == null && mImages.isEmpty()) {
            showToast(R.string.thread_post_empty);
            return;
        }
        File[] images = new File[mImages.size()];
        for (int i = 0; i < images.length; i++) {
            // Each picture file goes through ImageUtils.compressedByFile, and the results are
            // posted in the order the pictures were chosen.
            images[i] = ImageUtils.compressedByFile(new File(mImages.get(i).getPath()));
        }
        // Lengths are sent in seconds. When there is a video, setVideo has already cleared the
        // audio and pictures.
        mPresenter.onPostThread(content, mAudioFile, mAudioLength, mVideoFile, mVideoLength, images);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector answers with its own RESULT_PICTURE, not RESULT_OK. A picture result first
        // clears any video, then appends the new picks to those already chosen.
        if (requestCode == IMAGE_SELECT && resultCode == SelectorActivity.RESULT_PICTURE && data != null) {
            setVideo(null, null, 0);
            mImages.addAll((List<MultiSelectorItem>) data.getSerializableExtra(SelectorActivity.EXTRA_RESULT));
            showImages();
        } else if (requestCode == VIDEO_RECORD && resultCode == RESULT_OK && data != null) {
            // Reads the recorder's extras: the file path, the screenshot and the duration. The
            // duration is divided by 1000, so 12500 gives 12.
            setVideo(new File(data.getStringExtra("video_uri")), data.getStringExtra("video_screenshot"),
                    data.getIntExtra("video_duration", 0) / 1000);
        }
    }

    @Override
    public void showDialog(String message) {
        if (mLoadDialog == null) {
            mLoadDialog = LoadDialog.create(this);
        }
        mLoadDialog.setMessage(message);
        mLoadDialog.show();
    }

    @Override
    public void dismissDialog() {
        // There is nothing to dismiss if showDialog never ran.
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    public void showPostSuccessMsg() {
        showToast(R.string.thread_post_success);
        // RESULT_OK makes the thread list reload from its first page.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showPostErrorMsg(String message) {
        showToast(message);
    }

    @Override
    public void enablePostButton(boolean enable) {
        tvPost.setEnabled(enable);
    }

    @Override
    public void showWantQuestionThreads(DataPageResult<CourseThread> questionThreads) {
        // The adapter gets a copy of the page, and the list covers the editor until
        // switchEditState runs.
        mWantAdapter.refresh(new ArrayList<>(questionThreads.data));
        xrefreshview.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchEditState() {
        // Hides the similar questions and puts the cursor back in the text.
        xrefreshview.setVisibility(View.GONE);
        etContent.requestFocus();
    }

    /**
     * Grid cell for a chosen picture, with a remove icon.
     */
    public static class GridImageHolder extends RecyclerView.ViewHolder {
        ImageView ivSelectedImage;
        ImageView ivClose;
        RelativeLayout rlSelectMulti;

        public GridImageHolder(View itemView, int itemHeight) {
            super(itemView);
            // Every cell takes the full column width and the height computed in initImages.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            ButterKnife.bind(this, itemView);
        }
    }
}
