/*
 * Plays one task's video from the URL argument in a full-size VideoView and connects helpers to
 * it. onViewCreated builds a watch helper for the course and task, and a record helper that reads
 * the playback position in seconds. It then registers for phone state and asks the record helper
 * for a saved position, starting from there, or without seeking if that request fails. Pauses go
 * through pause(), which also stops the watch helper, while a tap to play resumes it. On
 * completion the watch helper is finished before the listener runs, and onDestroyView unregisters
 * phone state and stops playback.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.video;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.biz.MediaAudioTaskWatchHelper;
import com.weldemex.kuozhi.clean.utils.biz.MediaVideoTaskWatchHelper;
import com.weldemex.kuozhi.clean.utils.biz.PhoneStateHelper;
import com.weldemex.kuozhi.clean.utils.biz.TaskRecordHelper;

/**
 * A video task played where the course screen shows it: from where the user was (the school's
 * record, else the one kept here), its watch time counted and sent, its position recorded; a tap
 * pauses or plays it, and a phone call pauses it.
 */
public class VideoTaskFragment extends Fragment implements PhoneStateHelper.PhoneStateActionListener {
    private static final String COURSE_ID = "course_id";
    private static final String COURSE_TASK = "course_task";
    private static final String URL = "url";

    private VideoView mVideoView;
    private MediaAudioTaskWatchHelper mWatchHelper;
    private PhoneStateHelper mPhoneStateHelper;
    /**
     * Set by the host and may stay null; completion checks it before running.
     */
    private Runnable mOnCompletion;

    public static VideoTaskFragment newInstance(int courseId, CourseTaskBean task, String url) {
        Bundle args = new Bundle();
        args.putInt(COURSE_ID, courseId);
        args.putSerializable(COURSE_TASK, task);
        args.putString(URL, url);
        VideoTaskFragment fragment = new VideoTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs when the video has played to its end.
     */
    public void setOnCompletionListener(Runnable onCompletion) {
        mOnCompletion = onCompletion;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mVideoView = new VideoView(getContext());
        mVideoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mVideoView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be made by newInstance, because its arguments are read here without a
        // null check.
        int courseId = getArguments().getInt(COURSE_ID);
        CourseTaskBean task = (CourseTaskBean) getArguments().getSerializable(COURSE_TASK);
        mWatchHelper = new MediaVideoTaskWatchHelper(new MediaAudioTaskWatchHelper.Builder()
                .setCourseId(courseId)
                .setCourseTask(task));
        mWatchHelper.onInvoke(this);
        // A signed-out user is recorded under user id 0.
        User user = ApiTokenUtils.getUserInfo();
        // The record listener reports the current position in whole seconds, so 125400 ms gives
        // 125.
        TaskRecordHelper recordHelper = new TaskRecordHelper.Builder()
                .setContext(getContext())
                .setUserId(user == null ? 0 : user.id)
                .setCourseId(courseId)
                .setTaskId(task.id)
                .setTaskRecordListener(() -> mVideoView.getCurrentPosition() / 1000)
                .build();
        recordHelper.onInvoke(this);
        // Registered once per view and unregistered in onDestroyView.
        mPhoneStateHelper = new PhoneStateHelper(getContext(), this);
        mPhoneStateHelper.register();

        mVideoView.setVideoURI(Uri.parse(getArguments().getString(URL)));
        mVideoView.setOnCompletionListener(player -> {
            // The watch helper is finished before the host's listener runs.
            mWatchHelper.finish();
            if (mOnCompletion != null) {
                mOnCompletion.run();
            }
        });
        // A tap toggles playback: a playing video goes through pause(); otherwise the video starts
        // and watch counting resumes.
        mVideoView.setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                pause();
            } else {
                mVideoView.start();
                mWatchHelper.resume();
            }
        });
        // The saved position is in seconds and seekTo takes milliseconds, so 125 seeks to 125000.
        recordHelper.get().subscribe(position -> {
            // The answer can arrive after this view has been destroyed or replaced. Comparing
            // against the view this call set up keeps a late answer from starting the player.
            if (getView() != view) {
                return;
            }
            mVideoView.seekTo(position * 1000);
            mVideoView.start();
        }, error -> {
            // If no position can be read, playback starts without seeking, under the same view
            // check.
            if (getView() == view) {
                mVideoView.start();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPhoneStateHelper.unregister();
        mVideoView.stopPlayback();
    }

    @Override
    public void onRinging() {
        // Ringing and dialing both pause. onIdle does nothing, so playback does not restart after
        // a call.
        pause();
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDialing() {
        pause();
    }

    /**
     * The isPlaying check means the watch helper is stopped only when a pause actually happens.
     */
    private void pause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mWatchHelper.stop();
        }
    }
}
