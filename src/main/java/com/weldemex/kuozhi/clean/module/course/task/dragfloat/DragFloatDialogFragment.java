/*
 * Bottom-sheet dialog that shows one course task's title, description and finish condition, and
 * lets the user ask for the task to be marked finished. newInstance stores the task bean in the
 * arguments, onActivityCreated reads it back, and initData fills the views bound in onViewCreated.
 * The finish button leaves the decision to an OnDragFloatListener and closes the dialog shortly
 * after a true answer. changeTaskStatus lets the owner push a new status into the embedded
 * FloatTaskStatusView, and show records whether the dialog was opened automatically so onDestroy
 * can close the matching statistics event.
 */
package com.weldemex.kuozhi.clean.module.course.task.dragfloat;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.v3.util.AppUtil;
import com.tencent.stat.StatService;

import utils.ToastUtils;

public class DragFloatDialogFragment extends DialogFragment {

    @BindView(R.id.tvTaskName)
    TextView tvTaskName;
    @BindView(R.id.tvTaskDesTitle)
    TextView tvTaskDesTitle;
    @BindView(R.id.tvTaskDes)
    TextView tvTaskDes;
    @BindView(R.id.tvFinishCondition)
    TextView tvFinishCondition;
    @BindView(R.id.flStatus)
    FloatTaskStatusView flStatus;

    Unbinder unbinder;
    private CourseTaskBean mCourseTask;
    private OnDragFloatListener mOnDragFloatListener;
    /**
     * True when the last show call came from the automatic path; onDestroy uses it to end the
     * timed statistics event begun when the dialog was auto-shown.
     */
    private boolean isAutoShow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_drag_float, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound here, before initData runs in onActivityCreated, so every field initData
        // touches is set by then.
        this.unbinder = ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Key "task" matches the one written in newInstance; without arguments the task stays
            // null and initData does nothing.
            mCourseTask = (CourseTaskBean) getArguments().getSerializable("task");
        }
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends "auto_show_finish_dialog" only for automatic opens, because only those began the
        // event.
        if (isAutoShow) {
            StatService.trackCustomEndEvent(getActivity(), "auto_show_finish_dialog");
        }
    }

    /**
     * A status of exactly "finish" gives the status view its finished look, and any other status
     * resets it; a null result leaves the status view untouched.
     */
    private void initData() {
        if (mCourseTask != null) {
            if (mCourseTask.result != null) {
                if ("finish".equals(mCourseTask.result.status)) {
                    changeTaskStatus(true);
                } else {
                    changeTaskStatus(false);
                }
            }
            if (mCourseTask.activity != null) {
                if (mCourseTask.activity.finishCondition != null) {
                    tvFinishCondition.setText(mCourseTask.activity.finishCondition.getText());
                }
                tvTaskName.setText(mCourseTask.activity.title);
                // Null or empty content hides both the heading and the body; otherwise the HTML is
                // reduced to plain text and the body scrolls within its own bounds.
                if (TextUtils.isEmpty(mCourseTask.activity.content)) {
                    tvTaskDesTitle.setVisibility(View.GONE);
                    tvTaskDes.setVisibility(View.GONE);
                } else {
                    tvTaskDesTitle.setVisibility(View.VISIBLE);
                    tvTaskDes.setVisibility(View.VISIBLE);
                    tvTaskDes.setMovementMethod(ScrollingMovementMethod.getInstance());
                    tvTaskDes.setText(AppUtil.removeHtmlSpace(Html.fromHtml(mCourseTask.activity.content).toString()));
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings go here because the dialog's window exists by onStart; bottom gravity
        // with MATCH_PARENT width spans the bottom of the screen, and the transparent background
        // lets the layout's own shape show through.
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.BottomSheetDialogAnimation);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound fields to null, which is why changeTaskStatus has to check
        // flStatus.
        unbinder.unbind();
    }

    /**
     * Passing the bean through arguments keeps it across fragment recreation, so the bean must be
     * Serializable.
     */
    public static DragFloatDialogFragment newInstance(CourseTaskBean courseTaskBean) {
        DragFloatDialogFragment dragFloatDialogFragment = new DragFloatDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("task", courseTaskBean);
        dragFloatDialogFragment.setArguments(bundle);
        return dragFloatDialogFragment;
    }

    public void show(FragmentManager manager, boolean isAutoShow) {
        this.isAutoShow = isAutoShow;
        super.show(manager, getClass().getSimpleName());
    }

    @OnClick(R.id.flClose)
    public void onFlCloseClicked() {
        dismiss();
    }

    @OnClick(R.id.flStatus)
    public void onTvSignFinishClicked() {
        boolean isFinish = false;
        StatService.trackCustomEvent(getActivity(), "float_finish_request");
        // An already finished task only gets a short toast and never reaches the listener.
        if (mCourseTask.result != null && "finish".equals(mCourseTask.result.status)) {
            ToastUtils.showShort("任务已完成");
            return;
        }
        if (mOnDragFloatListener != null) {
            // Without a listener isFinish stays false and the dialog stays open.
            isFinish = mOnDragFloatListener.onClickFinishTask();
        }
        if (isFinish) {
            // The 600 ms delay leaves room for the status view's fill (101 steps of 5 ms, about
            // half a second) if the listener's work triggers it; dismissAllowingStateLoss avoids
            // failing when state was saved in the meantime.
            new Handler().postDelayed(this::dismissAllowingStateLoss, 600);
        }
    }

    public void changeTaskStatus(boolean isFinish) {
        // flStatus is null before binding and after onDestroyView, so calls from the owner at
        // those times are ignored.
        if (flStatus == null) {
            return;
        }
        if (isFinish) {
            flStatus.taskFinish();
        } else {
            flStatus.resetStatus();
        }
    }

    public DragFloatDialogFragment setOnDragFloatListener(OnDragFloatListener onDragFloatListener) {
        this.mOnDragFloatListener = onDragFloatListener;
        return this;
    }

    public interface OnDragFloatListener {
        /**
         * Returning true makes the dialog dismiss itself after the delay.
         */
        boolean onClickFinishTask();
    }
}
