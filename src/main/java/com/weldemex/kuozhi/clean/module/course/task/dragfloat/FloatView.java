/*
 * Floating button that shows one of two drawables depending on whether its course task is
 * finished. It tags itself with TAG so FloatViewManager can find it in the window's decor view,
 * and initData takes the first state from the task bean.
 */
package com.weldemex.kuozhi.clean.module.course.task.dragfloat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;

public class FloatView extends FrameLayout {
    public static final String TAG = "FloatView";
    private ImageView ivContent;
    private CourseTaskBean mCourseTask;

    public FloatView(@NonNull Context context) {
        this(context, null);
    }

    public FloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This tag is the lookup key that FloatViewManager.getFloatView searches for.
        setTag(TAG);
        View.inflate(context, R.layout.view_drag_float, this);
        ivContent = findViewById(R.id.ivContent);
    }

    public void initData(CourseTaskBean courseTaskBean) {
        mCourseTask = courseTaskBean;
        // Only the status "finish" counts as finished, and a missing result shows the unfinished
        // drawable; the bean itself must not be null.
        if (mCourseTask.result != null && "finish".equals(mCourseTask.result.status)) {
            changeTaskStatus(true);
        } else {
            changeTaskStatus(false);
        }
    }

    public void changeTaskStatus(boolean isFinish) {
        if (isFinish) {
            ivContent.setImageResource(R.drawable.ic_drag_float_sel);
        } else {
            ivContent.setImageResource(R.drawable.ic_drag_float_nor);
        }
    }

}
