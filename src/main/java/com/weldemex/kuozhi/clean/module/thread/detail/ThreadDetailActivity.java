/*
 * Shows one course thread as a header plus a scrolling list of posts, and in user or teacher mode
 * lets the viewer reply with text, an image, a recorded video or a hold-to-talk voice clip. The
 * MODE extra picks the adapter and decides whether the input bar appears, while guest mode only
 * reads. onCreate binds views, builds one audio player that the header and adapter share, wires
 * the list, then creates the presenter and asks it for the thread and its posts. The presenter
 * answers through the onShow and onPlay callbacks, and a push subscription fetches new posts of
 * this thread.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.andview.refreshview.XRefreshView;
import com.weldemex.kuozhi.clean.bean.CourseThreadPost;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.MultiSelectorItem;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.component.PushClient;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.thread.imageview.ThreadImageViewActivity;
import com.weldemex.kuozhi.clean.plugin.audio.record.AudioRecordHelper;
import com.weldemex.kuozhi.clean.plugin.selector.SelectorActivity;
import com.weldemex.kuozhi.clean.plugin.video.player.SimplePlayerActivity;
import com.weldemex.kuozhi.clean.utils.biz.ThreadAudioPlayer;
import com.weldemex.kuozhi.clean.widget.ThreadDetailHeader;
import com.weldemex.kuozhi.clean.widget.ThreadPostInputView;
import com.weldemex.kuozhi.imserver.R;
import com.weldemex.kuozhi.imserver.ui.util.MediaRecorderTask;
import com.weldemex.kuozhi.v3.util.AppUtil;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import utils.FileUtils;
import utils.ImageUtils;
import utils.KeyboardUtils;

public class ThreadDetailActivity extends ToolbarBaseActivity<ThreadDetailContract.Presenter>
    implements ThreadDetailContract.View {

  /**
   * Intent extra keys read back by initParams; MODE holds one of the three mode strings declared
   * below it.
   */
  public static final String     MODE               = "mode";
  public static final String     COURSE_ID          = "course_id";
  public static final String     THREAD_ID          = "thread_id";
  public static final String     TEACHER            = "teacher";
  public static final String     USER               = "user";
  public static final String     GUEST              = "guest";
  /**
   * Request codes matched in onActivityResult; VIDEO_RECORD is also the code passed when launching
   * the video recorder.
   */
  public static final  int       IMAGE_SELECT       = 0;
  public static final  int       VIDEO_RECORD       = 1;
  public static final  int       REQUEST_FRESH_QUESTION_FRAGMENT = 1;
  public static final  int       RESULT_FRESH_QUESTION_FRAGMENT  = 2;

  private int              mCourseId;
  private int              mThreadId;
  /**
   * Replaced in initParams by the MODE extra, so the GUEST default does not outlive onCreate.
   */
  private String           mMode              = GUEST;
  private CourseThread     mCourseThread;

  @BindView(com.weldemex.kuozhi.R.id.rv_thread_post_list)
  RecyclerView         rvThreadPostList;
  @BindView(com.weldemex.kuozhi.R.id.xrv_refresh_view)
  XRefreshView         xRefreshView;
  @BindView(com.weldemex.kuozhi.R.id.tdpiv_input_view)
  ThreadPostInputView  inputView;
  @BindView(com.weldemex.kuozhi.R.id.ll_record_audio_anim_container)
  LinearLayout         llRecordAudioAnimContainer;
  @BindView(com.weldemex.kuozhi.R.id.tv_record_audio_hint)
  TextView             tvRecordAudioHint;
  @BindView(com.weldemex.kuozhi.R.id.iv_record_audio_anim)
  ImageView            ivRecordAudioAnim;

  /**
   * Created once in initAudioPlayer and handed to both the header and the adapter, so header clips
   * and post clips go through the same player.
   */
  ThreadAudioPlayer         mThreadAudioPlayer;
  ProgressDialog            mProgressDialog;
  ThreadDetailHeader        tdhHeader;
  /**
   * Recreated on each press of the talk button and set to null once a recording is posted.
   */
  AudioRecordHelper         mAudioRecordHelper;
  ThreadDetailBaseAdapter   mThreadDetailAdapter;
  ThreadAudioPlayer.StateListener mAudioStateListener;
  /**
   * Paging state from the last posts page; mOffset is the returned offset plus 10, so a page at
   * offset 20 leaves it at 30.
   */
  private int mOffset;
  private int mTotal;
  private boolean isPull;

  /**
   * Receives the recording helper's stages and keeps the overlay and the talk button's text in
   * step with them.
   */
  private MediaRecorderTask.MediaRecorderTaskListener mMediaRecorderTaskListener = new MediaRecorderTask.MediaRecorderTaskListener() {
    @Override
    public void onPreRecord() {
      llRecordAudioAnimContainer.setVisibility(View.VISIBLE);
      inputView.getSpeakTextView().setText(R.string.hand_up_and_end);
      tvRecordAudioHint.setText(R.string.hand_move_up_and_send_cancel);
      tvRecordAudioHint.setBackgroundResource(R.drawable.speak_hint_transparent_bg);
      ivRecordAudioAnim.setImageResource(R.drawable.record_animate_1);
    }

    @Override
    public void onCancel() {
      llRecordAudioAnimContainer.setVisibility(View.GONE);
    }

    @Override
    public void onStopRecord(File recordAudioFile) {
      // An existing file is posted; a missing one is treated as too short, so the hint switches to
      // the too-short image and the overlay closes 200 ms later on the main thread.
      if (recordAudioFile != null && recordAudioFile.exists()) {
        llRecordAudioAnimContainer.setVisibility(View.GONE);
        // The cast applies before the division, so the length reaches the presenter in whole
        // seconds rounded down: 3500 ms becomes 3.
        mPresenter.postAudio(recordAudioFile, (int) mAudioRecordHelper.getAudioLength() / 1000);
        // The next ACTION_DOWN builds a fresh helper.
        mAudioRecordHelper = null;
      } else {
        tvRecordAudioHint.setText(mContext.getString(R.string.audio_length_too_short));
        tvRecordAudioHint.setBackgroundResource(R.drawable.speak_hint_transparent_bg);
        ivRecordAudioAnim.setImageResource(R.drawable.record_duration_short);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
          llRecordAudioAnimContainer.setVisibility(View.GONE);
        }, 200L);
      }
    }

    @Override
    public void onReset() {
      inputView.getSpeakTextView().setText(R.string.hand_press_and_speak);
      inputView.setSpeakViewPressed(false);
    }
  };

  /**
   * Starts the screen with the ids and mode that initParams reads back.
   */
  public static void launch(Context context, int courseId, int threadId, String mode) {
    context.startActivity(new Intent(context, ThreadDetailActivity.class)
                              .putExtra(COURSE_ID, courseId)
                              .putExtra(THREAD_ID, threadId)
                              .putExtra(MODE, mode));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.weldemex.kuozhi.R.layout.activity_thread_detail);
    // Views must be bound before init, because init and its helpers touch the input bar, the list
    // and the refresh view.
    ButterKnife.bind(this);
    setDividingLineVisible(View.GONE);
    init();
    // Registered after init because the receiver calls mPresenter, which init creates.
    initRegisterPush();
  }

  /**
   * Order matters: the mode must be read before an adapter is chosen, the player must exist before
   * it is handed to the adapter and header, and the adapter must exist before initData attaches
   * the header to it.
   */
  private void init() {
    initParams();
    initAudioPlayer();
    JianXiCamera.setVideoCachePath(AppUtil.getVideoRecordStorageDir());
    if (GUEST.equals(mMode)) {
      setToolbarTitle(getString(com.weldemex.kuozhi.R.string.activity_thread_detail_title));
      mThreadDetailAdapter = new ThreadDetailPostAdapter(this, mThreadAudioPlayer, this);
      disabledInputView();
    } else if (USER.equals(mMode) || TEACHER.equals(mMode)) {
      setToolbarTitle(getString(com.weldemex.kuozhi.R.string.activity_thread_replay_title));
      mThreadDetailAdapter = new ThreadDetailReplayAdapter(this, mThreadAudioPlayer, this);
      initInputView();
    }
    initData();
    // The header and input callbacks read mPresenter only when they fire, so creating it after
    // initData works as long as nothing fires in between.
    mPresenter = new ThreadDetailPresenter(this, mCourseId, mThreadId);
    mPresenter.onLoadThreadDetail();
    // Requests the posts with arguments 0 and 100; the page comes back in onShowThreadPosts.
    mPresenter.onLoadThreadPosts(0, 100);
  }

  private void initParams() {
    Intent intent = getIntent();
    // Missing ids fall back to 0.
    mCourseId = intent.getIntExtra(COURSE_ID, 0);
    mThreadId = intent.getIntExtra(THREAD_ID, 0);
    mMode = intent.getStringExtra(MODE);
  }

  private void initAudioPlayer() {
    mThreadAudioPlayer = new ThreadAudioPlayer.Builder().build();
    mThreadAudioPlayer.onInvoke(this);
    mThreadAudioPlayer.setStateListener(createAudioStateListener());
  }

  /**
   * Builds the list with a header row. The header's callbacks send image taps to the image viewer
   * screen, and send video, task and audio taps through the presenter.
   */
  private void initData() {
    rvThreadPostList.setHasFixedSize(true);
    rvThreadPostList.setLayoutManager(new LinearLayoutManager(mContext));
    tdhHeader = new ThreadDetailHeader(this);
    tdhHeader.setDetailHeader(new ThreadDetailHeader.DetailHeader() {
      @Override
      public void onImageClickListener(int index, int[] imageIds) {
        ThreadImageViewActivity.launch(ThreadDetailActivity.this, mCourseId, mThreadId,
                "course.thread", index, imageIds);
      }

      @Override
      public void onVideoPlay(int courseId,int videoId) {
        mPresenter.onLoadVideo(videoId, courseId);
      }

      @Override
      public void onShowTaskVideo(int taskId) {
        mPresenter.onLoadTask(taskId);
      }

      // With more than 5 learned, playback is launched at 5 before that point, scaled by 1000:
      // learnedTime 65 gives 1000 * 60 = 60000. At 5 or less it is launched without a start
      // position.
      @Override
      public void onTaskVideoPlay(String url,int learnedTime,String title) {
        if (learnedTime>5){
          SimplePlayerActivity.launch(ThreadDetailActivity.this, tdhHeader.getTaskPlayButton(), url,title,1000L * (learnedTime-5));
        } else {
          SimplePlayerActivity.launch(ThreadDetailActivity.this, tdhHeader.getTaskPlayButton(), url,title);
        }

      }

      @Override
      public void onAudioPlay(int audioId) {
        mPresenter.onLoadAudio(audioId);
      }
    }, mThreadAudioPlayer);
    // The header must be attached to the adapter before the adapter is set on the list.
    mThreadDetailAdapter.setHeaderView(tdhHeader, rvThreadPostList);
    rvThreadPostList.setAdapter(mThreadDetailAdapter);
    xRefreshView.setPinnedTime(1000);
    xRefreshView.setMoveForHorizontal(true);
    // Both pull directions are turned off, so neither pull gesture reloads the list.
    xRefreshView.setPullLoadEnable(false);
    xRefreshView.setPullRefreshEnable(false);
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initInputView() {
    inputView.setVisibility(View.VISIBLE);
    inputView.setOnInputViewClickListener(
        v -> mPresenter.postText(inputView.getTextContent()),
        v -> SelectorActivity.launch(this, 2, true, 1, 0),
        v -> MediaRecorderActivity.launch(this, new MediaRecorderConfig.Buidler()
            .fullScreen(true)
            .smallVideoWidth(0)
            .smallVideoHeight(480)
            .recordTimeMax(59 * 1000)
            .recordTimeMin(1 * 1000)
            .maxFrameRate(20)
            .videoBitrate(1800000)
            .captureThumbnailsTime(1)
            .build(), VIDEO_RECORD));
    inputView.setAudioOnTouchListener((v, event) -> {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // Any playing clip is stopped so it does not run during recording.
          mThreadAudioPlayer.stop();
          mAudioRecordHelper = new AudioRecordHelper(
              ThreadDetailActivity.this,
              ivRecordAudioAnim,
              tvRecordAudioHint,
              inputView.getSpeakTextView(),
              mMediaRecorderTaskListener);
          // A false return from ACTION_DOWN means this view gets no more events of the gesture, so
          // MOVE and UP arrive only after a recording has started.
          return mAudioRecordHelper.startRecord(event.getY());
        case MotionEvent.ACTION_MOVE:
          // Each move hands the helper the finger's y; its return value decides whether the rest
          // of the gesture keeps coming here.
          return  mAudioRecordHelper.checkContinueRecord(event.getY());
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          // Lift and cancel both end the recording; the outcome arrives in
          // mMediaRecorderTaskListener.onStopRecord.
          mAudioRecordHelper.stopRecord();
          return true;
        default:
          return false;
      }
    });
  }

  /**
   * Pushed posts of this thread are fetched by id through the presenter, and their notification is
   * cleared.
   */
  private void initRegisterPush() {
    PushClient.PushReceiver pushReceiver = new PushClient.PushReceiver() {

      @Override
      public void onPostReceive(int courseId, int threadId, int postId, String title) {
        super.onPostReceive(courseId, threadId, postId, title);
        // Only the thread id is compared; posts pushed for other threads are ignored.
        if (threadId == mThreadId) {
          mPresenter.onLoadPost(postId);
        }
      }

      @Override
      public boolean isClearNotification() {
        return true;
      }
    };
    pushReceiver.invoke(this);
    PushClient.getInstance().subscribe(pushReceiver);
  }

  /**
   * Only completion does anything: it pauses the header's audio animation and tells the adapter
   * that playback ended.
   */
  private ThreadAudioPlayer.StateListener createAudioStateListener() {
    return new ThreadAudioPlayer.StateListener() {
      @Override
      public void onStart(MediaPlayer mp) {

      }

      @Override
      public void onCompletion(MediaPlayer mp) {
        tdhHeader.getThreadPostAudioView().pauseAnimation();
        mThreadDetailAdapter.onStop();
      }

      @Override
      public void onError(MediaPlayer mp) {

      }
    };
  }

  private void disabledInputView() {
    inputView.setVisibility(View.GONE);
  }

  /**
   * Fills the header's task title and video url; playing it goes through onTaskVideoPlay when the
   * header fires it.
   */
  @Override
  public void onShowTaskVideo(String title,String videoUrl) {
    tdhHeader.getTaskName().setText(title);
    tdhHeader.setTaskVideoUrl(videoUrl);
  }

  @Override
  public void onShowPost(CourseThreadPost post) {
    mThreadDetailAdapter.add(post);
    // The text box is emptied only for posts without attachments, so sending media keeps any typed
    // text.
    if (post.getAttachments()==null){
      inputView.clearText();
    }
  }

  @Override
  public void onShowThreadDetail(CourseThread thread) {
    mCourseThread = thread;
    tdhHeader.bind(mCourseThread);
  }

  @Override
  public void onShowThreadPosts(DataPageResult<CourseThreadPost> result) {
    // Offset 0 gives 10.
    mOffset = result.paging.offset + 10;
    mTotal = result.paging.total;
    // Sticky, so a subscriber that registers later still receives the last such event.
    EventBus.getDefault().postSticky(new MessageEvent<>(31));
    // Replaces the list on refresh, otherwise appends the page.
    if (isPull) {
      mThreadDetailAdapter.refresh(result.data);
    } else {
      mThreadDetailAdapter.addData(result.data);
    }
  }

  @Override
  public void onPlayThreadVideo(String videoUrl) {
    // Reads the thumbnail from mCourseThread, so a thread with a video attachment must already
    // have arrived through onShowThreadDetail.
    SimplePlayerActivity.launch(this, tdhHeader.getPlayButton(), videoUrl,mCourseThread.attachments.getVideo().getThumbnail());
  }

  @Override
  public void onPlayThreadAudio(String audioUrl) {
    if (mThreadAudioPlayer == null) {
      return;
    }

    // A clip already playing is stopped, and the adapter is told, before the url is switched.
    if (mThreadAudioPlayer.isPlaying()) {
      mThreadAudioPlayer.stop();
      mThreadDetailAdapter.onStop();
    }
    mThreadAudioPlayer.setUrl(audioUrl);
    mThreadAudioPlayer.play();
    tdhHeader.getThreadPostAudioView().playAnimation();
  }

  @Override
  public void stopThreadAudioPlay() {
    tdhHeader.getThreadPostAudioView().pauseAnimation();
    mThreadAudioPlayer.stop();
  }

  @Override
  public void showDialog(String msg) {
    // One dialog is built on first use and then reused; later calls only change the message and
    // show the dialog if it is hidden.
    if (mProgressDialog == null) {
      mProgressDialog = new ProgressDialog(this);
      mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      // Window features have to be requested before the dialog is first shown, which is why this
      // sits in the one-time setup.
      mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      mProgressDialog.setCanceledOnTouchOutside(false);
      mProgressDialog.setCancelable(false);
      mProgressDialog.setIndeterminate(true);
    }
    mProgressDialog.setMessage(msg);
    if (!mProgressDialog.isShowing()) {
      mProgressDialog.show();
    }
  }

  @Override
  public void dismissDialog() {
    // Does nothing if showDialog never ran.
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == IMAGE_SELECT) {
      if (data == null || data.getSerializableExtra("extra_result") == null) {
        return;
      }
      List<MultiSelectorItem> list = (List) data.getSerializableExtra("extra_result");
      // Only the first selected item is posted; pictures are compressed first, and videos carry
      // their duration cut to whole seconds.
      MultiSelectorItem multiSelectorItem = list.get(0);
      // 3: picture, 4: video
      if (resultCode == 3) {
        File compressedFile = ImageUtils.compressedByFile(new File(multiSelectorItem.getPath()));
        mPresenter.postImage(compressedFile);
      } else if (resultCode == 4) {
        mPresenter.postVideo(new File(multiSelectorItem.getPath()), multiSelectorItem.getThumbnail(), (int) multiSelectorItem.getDuration() / 1000);
      }
    } else if (requestCode == VIDEO_RECORD) {
      // Only a successful recording whose file is still on disk is posted; a duration of 12345 ms
      // is sent as 12, and a missing duration extra gives 0.
      if (resultCode == RESULT_OK && data != null) {
        String uri = data.getStringExtra("video_uri");
        String coverUrl = data.getStringExtra("video_screenshot");
        int duration = data.getIntExtra("video_duration", 0);
        File file = FileUtils.getFileByPath(uri);
        if (FileUtils.isFileExists(file)) {
          // The item only carries the intent's values back out; the path, thumbnail and duration
          // are the ones read above.
          MultiSelectorItem item = new MultiSelectorItem(uri, file.getName(), 0L, duration, coverUrl, true);
          mPresenter.postVideo(new File(item.getPath()), item.getThumbnail(), (int) item.getDuration() / 1000);
        }
      }
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // On a touch down outside the focused text box the keyboard is hidden, and then the event
    // dispatches normally.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 获得当前得到焦点的View
      View v = getCurrentFocus();
      if (isShouldHideInput(v, ev)) {
        KeyboardUtils.hideSoftInput(this);
      }
      return super.dispatchTouchEvent(ev);
    }
    // 必不可少，否则所有的组件都不会有TouchEvent了
    if (getWindow().superDispatchTouchEvent(ev)) {
      return true;
    }
    return onTouchEvent(ev);
  }

  /**
   * Compares the touch with the focused EditText's box in window coordinates, with edges counting
   * as outside: for a box with top 1200 and height 120, a touch at y 1100 or y 1320 returns true.
   * Any other focus, or none, returns false.
   */
  public boolean isShouldHideInput(View v, MotionEvent event) {
    if (v != null && (v instanceof EditText)) {
      int[] leftTop = {0, 0};
      //获取输入框当前的location位置
      v.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      return !(event.getX() > left) || !(event.getX() < right)
          || !(event.getY() > top) || !(event.getY() < bottom);
    }
    return false;
  }

  public static class ThreadPostViewHolder extends RecyclerView.ViewHolder {

    @BindView(com.weldemex.kuozhi.R.id.rivAvatar)
    @Nullable
    RoundedImageView rivAvatar;
    @BindView(com.weldemex.kuozhi.R.id.tv_thread_post_author)
    @Nullable
    TextView tvThreadPostAuthor;
    @BindView(com.weldemex.kuozhi.R.id.tv_thread_post_time)
    @Nullable
    TextView tvThreadPostTime;
    @BindView(com.weldemex.kuozhi.R.id.tv_thread_post_content)
    @Nullable
    TextView tvThreadPostContent;

    public ThreadPostViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public static class ThreadPostImageViewHolder extends ThreadPostViewHolder {

    @BindView(com.weldemex.kuozhi.R.id.ll_post_images)
    LinearLayout llPostImages;

    public ThreadPostImageViewHolder(View itemView) {
      super(itemView);
      // Binding again as the subclass fills the image row; its binding also runs the parent
      // binding.
      ButterKnife.bind(this, itemView);
    }
  }

  public static class ThreadPostAudioViewHolder extends ThreadPostViewHolder {

    @BindView(com.weldemex.kuozhi.R.id.iv_thread_post_audio)
    LottieAnimationView ivThreadPostAudio;
    @BindView(com.weldemex.kuozhi.R.id.iv_audio_length)
    TextView tvAudioLength;

    public ThreadPostAudioViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public static class ThreadPostVideoViewHolder extends ThreadPostViewHolder {

    @BindView(com.weldemex.kuozhi.R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(com.weldemex.kuozhi.R.id.fl_video_container)
    FrameLayout flVideoContainer;
    @BindView(com.weldemex.kuozhi.R.id.iv_play_button)
    ImageView ivPlayButton;
    /**
     * These hide the parent's same-named fields and are required, so a video layout must contain
     * all of them.
     */
    @BindView(com.weldemex.kuozhi.R.id.rivAvatar)
    RoundedImageView rivAvatar;
    @BindView(com.weldemex.kuozhi.R.id.tv_thread_post_author)
    TextView tvThreadPostAuthor;
    @BindView(com.weldemex.kuozhi.R.id.tv_thread_post_time)
    TextView tvThreadPostTime;

    public ThreadPostVideoViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public interface ThreadDetailAudioPlayer {

    void onStop();
  }
}
