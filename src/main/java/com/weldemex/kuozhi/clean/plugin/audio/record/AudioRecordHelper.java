/*
 * Drives a hold-to-talk voice recording. startRecord launches a MediaRecorderTask and stores the
 * press position. checkContinueRecord takes each later finger position and switches the hint views
 * and the task's cancel flag between send and cancel states. stopRecord flags the task to stop.
 * Every method after startRecord uses the task it created, so startRecord must be called first.
 */
package com.weldemex.kuozhi.clean.plugin.audio.record;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.kuozhi.imserver.R;
import com.weldemex.kuozhi.imserver.ui.util.MediaRecorderTask;
import com.weldemex.kuozhi.imserver.util.SystemUtil;

public class AudioRecordHelper {

    private Context                                 mContext;
    /**
     * True while the finger is beyond the cancel distance; it is passed to the task on each move.
     */
    private boolean                                 mHandUpAndCancel;
    private float                                   mPressDownY;
    private ImageView                               ivAudioStateAnim;
    private TextView                                tvSpeakHint;
    private TextView                                tvSpeak;
    private long                                    mAudioLength;
    private MediaRecorderTask                       mMediaRecorderTask;
    private MediaRecorderTask.MediaRecorderTaskListener mMediaRecorderTaskListener;

    public AudioRecordHelper(Context context,
                             ImageView ivAudioStateAnim,
                             TextView tvSpeakHint,
                             TextView tvSpeak,
                             MediaRecorderTask.MediaRecorderTaskListener mMediaRecorderTaskListener) {
        mContext = context;
        this.ivAudioStateAnim = ivAudioStateAnim;
        this.tvSpeakHint = tvSpeakHint;
        this.tvSpeak = tvSpeak;
        this.mMediaRecorderTaskListener = mMediaRecorderTaskListener;
    }

    /**
     * Creates and executes a new task on every call, with a VolumeHandler bound to the state image
     * view. On an exception the task's audio record is cleared. Returns false in every case.
     */
    public boolean startRecord(float pressDownY) {
        try {
            mPressDownY = pressDownY;
            mMediaRecorderTask = new MediaRecorderTask(mContext, new VolumeHandler(ivAudioStateAnim), mMediaRecorderTaskListener, 59);
            mMediaRecorderTask.execute();
        } catch (Exception e) {
            mMediaRecorderTask.getAudioRecord().clear();
        }

        return false;
    }

    public boolean checkContinueRecord(float uy) {
        // Once the task reports it has stopped, the views are left as they are.
        if (mMediaRecorderTask.getStopRecord()) {
            return true;
        }
        // moving the finger up by more than a tenth of the screen means cancel
        if (Math.abs(mPressDownY - uy) > SystemUtil.getScreenHeight(mContext) * 0.1) {
            tvSpeakHint.setText(mContext.getString(R.string.hand_up_and_exit));
            if (tvSpeak != null) {
                tvSpeak.setText(R.string.hand_up_and_exit);
            }
            tvSpeakHint.setBackgroundResource(R.drawable.speak_hint_bg);
            ivAudioStateAnim.setImageResource(R.drawable.record_cancel);
            mHandUpAndCancel = true;
        } else {
            // The first animation frame is restored only when the task is not counting down.
            if (!mMediaRecorderTask.isCountDown()) {
                ivAudioStateAnim.setImageResource(R.drawable.record_animate_1);
            }
            tvSpeakHint.setText(mContext.getString(R.string.hand_move_up_and_send_cancel));
            if (tvSpeak != null) {
                tvSpeak.setText(R.string.hand_up_and_end);
            }
            tvSpeakHint.setBackgroundResource(R.drawable.speak_hint_transparent_bg);

            mHandUpAndCancel = false;
        }
        // Set on every move, so sliding back within the limit clears the cancel flag again.
        mMediaRecorderTask.setCancel(mHandUpAndCancel);
        return true;
    }

    public void stopRecord() {
        mMediaRecorderTask.setAudioStop(true);
    }

    /**
     * Read from the task made by the most recent startRecord.
     */
    public long getAudioLength() {
        return mMediaRecorderTask.getAudioRecord().getAudioLength();
    }
}
