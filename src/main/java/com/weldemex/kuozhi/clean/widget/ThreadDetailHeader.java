/*
 * Fills a vertical header from one CourseThread and passes every action on it to the DetailHeader
 * callback; stopping audio goes to the shared ThreadAudioPlayer instead. The constructor inflates
 * the layout and wires the task play button. setDetailHeader must come before bind, because bind
 * can call onShowTaskVideo at once. setTaskVideoUrl must come after that, once the task video's
 * address is known, or the task play button does nothing. bind shows the audio, video, picture and
 * task sections only for what the thread has.
 */
package com.weldemex.kuozhi.clean.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.utils.TimeUtils;
import com.weldemex.kuozhi.clean.utils.biz.ThreadAudioPlayer;

import java.util.List;

import utils.GlideApp;

/**
 * The question above a thread's posts: its author, time and text, its audio, video or pictures,
 * and the task video it was asked at. What it can't do itself (fetch a file's address, play a
 * video) goes to the DetailHeader.
 */
public class ThreadDetailHeader extends LinearLayout {
    private DetailHeader mDetailHeader;
    private ThreadAudioPlayer mAudioPlayer;
    private CourseThread mThread;
    /**
     * Null until setTaskVideoUrl is called; while it is null, taps on the task play button are
     * ignored.
     */
    private String mTaskVideoUrl;

    public interface DetailHeader {
        void onImageClickListener(int index, int[] imageIds);

        void onVideoPlay(int courseId, int videoId);

        void onShowTaskVideo(int taskId);

        void onTaskVideoPlay(String url, int learnedTime, String title);

        void onAudioPlay(int audioId);
    }

    public ThreadDetailHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_thread_detail_header, this, true);
        getTaskPlayButton().setOnClickListener(v -> {
            if (mTaskVideoUrl != null) {
                // The thread's videoAskTime is passed as the learned time, and the title is
                // whatever the task name view shows at click time.
                mDetailHeader.onTaskVideoPlay(mTaskVideoUrl, mThread.videoAskTime, getTaskName().getText().toString());
            }
        });
    }

    public void setDetailHeader(DetailHeader detailHeader, ThreadAudioPlayer audioPlayer) {
        mDetailHeader = detailHeader;
        mAudioPlayer = audioPlayer;
    }

    public void bind(CourseThread thread) {
        mThread = thread;
        GlideApp.with(getContext()).load(thread.user.getAvatar().middle).into((ImageView) findViewById(R.id.riv_avatar));
        ((TextView) findViewById(R.id.tv_thread_author)).setText(thread.user.getNickname());
        ((TextView) findViewById(R.id.tv_thread_create_time)).setText(TimeUtils.getPostDays(thread.createdTime));
        TextView content = findViewById(R.id.tv_thread_content);
        // A thread whose source is "web" shows its title as the body, and any other thread shows
        // its content; either one is parsed as HTML.
        content.setText(Html.fromHtml("web".equals(thread.source) ? thread.title : thread.content));
        CourseThread.Attachment attachments = thread.attachments;
        if (attachments != null && attachments.getAudio() != null) {
            // The audio length gets a trailing double quote, so a length of 15 shows as 15".
            findViewById(R.id.ll_thread_audio).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.tv_audio_length)).setText(attachments.getAudio().getLength() + "\"");
            // A tap while the Lottie icon is animating stops the shared player and the animation.
            // Any other tap sends the audio id to the DetailHeader, which starts playback.
            getThreadPostAudioView().setOnClickListener(v -> {
                if (getThreadPostAudioView().isAnimating()) {
                    mAudioPlayer.stop();
                    getThreadPostAudioView().pauseAnimation();
                } else {
                    mDetailHeader.onAudioPlay(attachments.getAudio().getId());
                }
            });
        }
        if (attachments != null && attachments.getVideo() != null) {
            findViewById(R.id.rl_video).setVisibility(VISIBLE);
            // A default cover shows until the thumbnail loads. The duration is the video length
            // cast to int and formatted by TimeUtils.convertSec2Min.
            GlideApp.with(getContext()).load(attachments.getVideo().getThumbnail()).placeholder(R.drawable.thread_default_video_cover)
                    .into((ImageView) findViewById(R.id.iv_video_cover));
            ((TextView) findViewById(R.id.tv_video_duration)).setText(TimeUtils.convertSec2Min((int) attachments.getVideo().getLength()));
            getPlayButton().setOnClickListener(v -> mDetailHeader.onVideoPlay(thread.courseId, attachments.getVideo().getId()));
        }
        if (attachments != null && attachments.getPictures() != null) {
            showPictures(attachments.getPictures());
        }
        // A thread tied to a task (taskId above zero) shows the task row and asks the DetailHeader
        // for that task's video.
        if (thread.taskId > 0) {
            findViewById(R.id.rl_task).setVisibility(VISIBLE);
            mDetailHeader.onShowTaskVideo(thread.taskId);
        }
    }

    /**
     * Reuses the fixed ImageView children of the layout. The first pictures.size() children are
     * loaded and shown, and the rest are hidden. With 3 pictures and 9 children, children 0 to 2
     * show, and tapping child 1 sends index 1 with all 3 ids. Pictures beyond the child count get
     * no view, but their ids still go in the array.
     */
    private void showPictures(List<CourseThread.Attachment.Picture> pictures) {
        LinearLayout images = findViewById(R.id.ll_post_images);
        int[] ids = new int[pictures.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = pictures.get(i).getId();
        }
        for (int i = 0; i < images.getChildCount(); i++) {
            ImageView image = (ImageView) images.getChildAt(i);
            image.setVisibility(i < ids.length ? VISIBLE : GONE);
            if (i < ids.length) {
                // Copied into an effectively final local so that each click lambda keeps its own
                // index.
                int index = i;
                GlideApp.with(getContext()).load(pictures.get(i).getThumbnail()).placeholder(R.drawable.thread_default_thumbnail).into(image);
                image.setOnClickListener(v -> mDetailHeader.onImageClickListener(index, ids));
            }
        }
        // An empty picture list hides the whole row.
        images.setVisibility(ids.length > 0 ? VISIBLE : GONE);
    }

    /**
     * These getters call findViewById on every call rather than caching the view.
     */
    public View getTaskPlayButton() {
        return findViewById(R.id.iv_task_play);
    }

    public View getPlayButton() {
        return findViewById(R.id.iv_play_button);
    }

    public LottieAnimationView getThreadPostAudioView() {
        return findViewById(R.id.iv_thread_post_audio);
    }

    public TextView getTaskName() {
        return findViewById(R.id.tv_task_name);
    }

    public void setTaskVideoUrl(String url) {
        mTaskVideoUrl = url;
    }
}
