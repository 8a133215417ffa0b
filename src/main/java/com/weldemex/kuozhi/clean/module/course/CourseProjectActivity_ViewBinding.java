/*
 * Binds the views of a CourseProjectActivity layout to the activity's fields and sends clicks on
 * ten views to the activity's onClick or onFloatingMenuEvents methods. The constructor looks up
 * each view by id under one root view, casts it where the field has a specific type, and keeps its
 * own reference to every view that gets a listener. unbind reverses this by nulling the activity's
 * fields, detaching every listener and dropping those references. Binding must come first, and
 * unbind may run only once, since a second call throws IllegalStateException.
 */
package com.weldemex.kuozhi.clean.module.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.widget.CourseMenuButton;
import com.weldemex.kuozhi.clean.widget.ESContentLoadingLayout;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.v3.view.ScrollableAppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class CourseProjectActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; unbind sets this to null, and that null is how a
     * repeated unbind is detected.
     */
    private CourseProjectActivity target;

    /**
     * Views that got a click listener are kept here only so unbind can detach those listeners;
     * four of them have no field on the activity at all.
     */
    private View iconDocView;
    private View iconMoreView;
    private View llBackStudyView;
    private View fbMenuView;
    private View btnQuestionView;
    private View brnCourseDiscussView;
    private View tvCloseMenuView;
    private View btnCourseMenuRateView;
    private View btnCourseMenuShareView;
    private View btnCourseMenuInfoView;

    @UiThread
    public CourseProjectActivity_ViewBinding(CourseProjectActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set, or the required lookups below find nothing and throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseProjectActivity_ViewBinding(final CourseProjectActivity target, View source) {
        this.target = target;

        // Each findRequiredViewAsType finds the id under source and casts it to the given class;
        // the quoted field name only labels the exception thrown when the view is missing or has
        // the wrong type.
        target.ivCourseCover = Utils.findRequiredViewAsType(source, R.id.iv_course_cover, "field 'ivCourseCover'", ImageView.class);
        target.flTaskContainer = Utils.findRequiredViewAsType(source, R.id.task_container, "field 'flTaskContainer'", FrameLayout.class);
        target.tvLatestTaskTitle = Utils.findRequiredViewAsType(source, R.id.tv_latest_task_title, "field 'tvLatestTaskTitle'", TextView.class);
        target.tvImmediateLearn = Utils.findRequiredViewAsType(source, R.id.tv_immediate_learn, "field 'tvImmediateLearn'", TextView.class);
        target.mPlayLayout = Utils.findRequiredViewAsType(source, R.id.rl_play_layout, "field 'mPlayLayout'", RelativeLayout.class);
        target.rlLiveReplaysPanel = Utils.findRequiredViewAsType(source, R.id.rl_live_replays_panel, "field 'rlLiveReplaysPanel'", RelativeLayout.class);
        target.llLiveReplaysSelect = Utils.findRequiredViewAsType(source, R.id.ll_live_replays_select, "field 'llLiveReplaysSelect'", LinearLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ESNewIconView.class);
        target.tvFinishTask = Utils.findRequiredViewAsType(source, R.id.tv_finish_task, "field 'tvFinishTask'", TextView.class);
        target.iconAudioMode = Utils.findRequiredViewAsType(source, R.id.icon_audio, "field 'iconAudioMode'", ESNewIconView.class);
        // For views that also take a click handler, the plain View is found first, then cast for
        // the activity's field, while the uncast View is stored in this binding for unbind.
        View iconDocView = Utils.findRequiredView(source, R.id.icon_doc, "field 'iconDoc' and method 'onClick'");
        target.iconDoc = Utils.castView(iconDocView, R.id.icon_doc, "field 'iconDoc'", ESNewIconView.class);
        this.iconDocView = iconDocView;
        // DebouncingOnClickListener suppresses repeat clicks in quick succession, so a fast double
        // tap reaches the handler once; the clicked view is passed on so onClick can branch on its
        // id.
        iconDocView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View iconMoreView = Utils.findRequiredView(source, R.id.icon_more, "field 'iconMore' and method 'onClick'");
        target.iconMore = Utils.castView(iconMoreView, R.id.icon_more, "field 'iconMore'", ESNewIconView.class);
        this.iconMoreView = iconMoreView;
        iconMoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tlTask = Utils.findRequiredViewAsType(source, R.id.tl_task, "field 'tlTask'", TabLayout.class);
        // line, viewSkeleton and rlBottomMenuLayout are bound as plain View with no cast, so any
        // view type under these ids is accepted.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'viewPager'", ViewPager.class);
        target.llFragmentsLayout = Utils.findRequiredViewAsType(source, R.id.layout_fragments, "field 'llFragmentsLayout'", LinearLayout.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ESContentLoadingLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", ScrollableAppBarLayout.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        View llBackStudyView = Utils.findRequiredView(source, R.id.ll_back_study, "field 'llBackStudy' and method 'onClick'");
        target.llBackStudy = Utils.castView(llBackStudyView, R.id.ll_back_study, "field 'llBackStudy'", LinearLayout.class);
        this.llBackStudyView = llBackStudyView;
        llBackStudyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.viewSkeleton = Utils.findRequiredView(source, R.id.view_skeleton, "field 'viewSkeleton'");
        // The floating button and every bottom-menu button share onFloatingMenuEvents; each passes
        // the clicked view, so that method is what tells them apart.
        View fbMenuView = Utils.findRequiredView(source, R.id.floating_button, "field 'fbMenu' and method 'onFloatingMenuEvents'");
        target.fbMenu = Utils.castView(fbMenuView, R.id.floating_button, "field 'fbMenu'", FloatingActionButton.class);
        this.fbMenuView = fbMenuView;
        fbMenuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFloatingMenuEvents(p0);
            }
        });
        target.rlBottomMenuLayout = Utils.findRequiredView(source, R.id.rl_bottom_menu_layout, "field 'rlBottomMenuLayout'");
        View btnQuestionView = Utils.findRequiredView(source, R.id.btn_course_menu_question, "field 'btnQuestion' and method 'onFloatingMenuEvents'");
        target.btnQuestion = Utils.castView(btnQuestionView, R.id.btn_course_menu_question, "field 'btnQuestion'", CourseMenuButton.class);
        this.btnQuestionView = btnQuestionView;
        btnQuestionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFloatingMenuEvents(p0);
            }
        });
        View brnCourseDiscussView = Utils.findRequiredView(source, R.id.btn_course_menu_discuss, "field 'brnCourseDiscuss' and method 'onFloatingMenuEvents'");
        // brnCourseDiscuss is stored without a cast, unlike btnQuestion above, so it may be any
        // View.
        target.brnCourseDiscuss = brnCourseDiscussView;
        this.brnCourseDiscussView = brnCourseDiscussView;
        brnCourseDiscussView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFloatingMenuEvents(p0);
            }
        });
        // From here on the views get a listener but no activity field, so this binding holds the
        // only reference needed to detach them in unbind.
        View tvCloseMenuView = Utils.findRequiredView(source, R.id.tv_close_menu, "method 'onFloatingMenuEvents'");
        this.tvCloseMenuView = tvCloseMenuView;
        tvCloseMenuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFloatingMenuEvents(p0);
            }
        });
        View btnCourseMenuRateView = Utils.findRequiredView(source, R.id.btn_course_menu_rate, "method 'onFloatingMenuEvents'");
        this.btnCourseMenuRateView = btnCourseMenuRateView;
        btnCourseMenuRateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFloatingMenuEvents(p0);
            }
        });
        View btnCourseMenuShareView = Utils.findRequiredView(source, R.id.btn_course_menu_share, "method 'onFloatingMenuEvents'");
        this.btnCourseMenuShareView = btnCourseMenuShareView;
        btnCourseMenuShareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFloatingMenuEvents(p0);
            }
        });
        View btnCourseMenuInfoView = Utils.findRequiredView(source, R.id.btn_course_menu_info, "method 'onFloatingMenuEvents'");
        this.btnCourseMenuInfoView = btnCourseMenuInfoView;
        btnCourseMenuInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFloatingMenuEvents(p0);
            }
        });
    }

    /**
     * Subclasses that override unbind must call this version, or the activity's fields and
     * listeners stay set.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field nulled before any clearing, so a second
        // call meets the null check and throws instead of clearing twice.
        CourseProjectActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field means the activity no longer holds any view from the layout
        // after unbind.
        target.ivCourseCover = null;
        target.flTaskContainer = null;
        target.tvLatestTaskTitle = null;
        target.tvImmediateLearn = null;
        target.mPlayLayout = null;
        target.rlLiveReplaysPanel = null;
        target.llLiveReplaysSelect = null;
        target.ivBack = null;
        target.tvFinishTask = null;
        target.iconAudioMode = null;
        target.iconDoc = null;
        target.iconMore = null;
        target.toolbar = null;
        target.tlTask = null;
        target.line = null;
        target.viewPager = null;
        target.llFragmentsLayout = null;
        target.loading = null;
        target.appBarLayout = null;
        target.toolbarLayout = null;
        target.llBackStudy = null;
        target.viewSkeleton = null;
        target.fbMenu = null;
        target.rlBottomMenuLayout = null;
        target.btnQuestion = null;
        target.brnCourseDiscuss = null;

        // Each listener is an anonymous class that captures target, so it is removed from its view
        // before the reference is dropped; otherwise the view would keep the activity reachable.
        this.iconDocView.setOnClickListener(null);
        this.iconDocView = null;
        this.iconMoreView.setOnClickListener(null);
        this.iconMoreView = null;
        this.llBackStudyView.setOnClickListener(null);
        this.llBackStudyView = null;
        this.fbMenuView.setOnClickListener(null);
        this.fbMenuView = null;
        this.btnQuestionView.setOnClickListener(null);
        this.btnQuestionView = null;
        this.brnCourseDiscussView.setOnClickListener(null);
        this.brnCourseDiscussView = null;
        this.tvCloseMenuView.setOnClickListener(null);
        this.tvCloseMenuView = null;
        this.btnCourseMenuRateView.setOnClickListener(null);
        this.btnCourseMenuRateView = null;
        this.btnCourseMenuShareView.setOnClickListener(null);
        this.btnCourseMenuShareView = null;
        this.btnCourseMenuInfoView.setOnClickListener(null);
        this.btnCourseMenuInfoView = null;
    }
}
