/*
 * Status widget for the task dialog. taskFinish recolours the icon and label and fills the
 * progress bar from 0 to 100, while resetStatus restores the unfinished look and an empty bar. The
 * fill runs on a single background thread that steps the shared progress counter under the view's
 * lock. It posts each value to a main-thread Handler, which is the only place the bar is set
 * during the fill.
 */
package com.weldemex.kuozhi.clean.module.course.task.dragfloat;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FloatTaskStatusView extends FrameLayout implements View.OnClickListener {

    private ProgressBar progressBar;
    private ESNewIconView ivStatus;
    private TextView tvStatus;
    /**
     * Next value to post; read and written under the view's monitor, so resetStatus and the worker
     * thread see one value.
     */
    private int progress = 0;

    /**
     * Bound to the looper of the thread that constructs the view, so handleMessage touches the
     * ProgressBar on the UI thread; arg1 carries the step.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            progressBar.setProgress(msg.arg1);
        }
    };

    public FloatTaskStatusView(Context context) {
        this(context, null);
    }

    public FloatTaskStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTaskStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_float_task_status, this);
        progressBar = findViewById(R.id.progressBar);
        ivStatus = findViewById(R.id.ivStatus);
        tvStatus = findViewById(R.id.tvStatus);
    }

    @Override
    public void onClick(View view) {
        taskFinish();
    }

    public void taskFinish() {
        ivStatus.setTextColor(getResources().getColor(R.color.primary_color));
        tvStatus.setText("学习任务完成");
        tvStatus.setTextColor(Color.parseColor("#ff03c777"));
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Posts 0 through 100 inclusive and stops only once progress exceeds 100, so with 5 ms
            // sleeps a full fill takes about 505 ms. A counter already at 101 from an earlier run
            // posts nothing.
            while (true) {
                int current;
                synchronized (FloatTaskStatusView.this) {
                    if (progress > 100) {
                        break;
                    }
                    current = progress++;
                }
                Log.i("lzy", "run: " + current);
                Message message = new Message();
                message.what = 1;
                message.arg1 = current;
                handler.sendMessage(message);
                SystemClock.sleep(5);
            }
        });
        // shutdown lets the queued loop run to its end and then ends the thread; it does not
        // interrupt the loop.
        executor.shutdown();
    }

    public void resetStatus() {
        ivStatus.setTextColor(getResources().getColor(R.color.font_4));
        tvStatus.setText("标记任务完成");
        tvStatus.setTextColor(Color.parseColor("#999999"));
        synchronized (this) {
            // Reset under the same lock the worker uses, so the next taskFinish fills again from
            // 0.
            progress = 0;
        }
        progressBar.setProgress(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued progress messages (what 1), so none reach the bar after the view leaves the
        // window.
        handler.removeMessages(1);
    }
}
