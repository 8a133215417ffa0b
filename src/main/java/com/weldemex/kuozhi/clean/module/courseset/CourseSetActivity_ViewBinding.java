/*
 * Wires a CourseSetActivity's layout views into its fields and attaches click handlers, then
 * undoes all of it on unbind. The constructor looks up each view by id under the source view,
 * casts it to the field's declared type and assigns it to the target. Six clickable views also get
 * a debouncing listener that forwards to target.onClick, and each is kept in a field so unbind can
 * detach it. unbind may run only once per instance; it clears the target's view fields and the
 * listeners, so the activity no longer reaches its views through this binding.
 */
package com.weldemex.kuozhi.clean.module.courseset;

import android.view.View;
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
import com.weldemex.kuozhi.clean.widget.ESContentLoadingLayout;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.v3.view.ScrollableAppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import extensions.PagerSlidingTabStrip;

public class CourseSetActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as released,
   * which makes a second unbind throw.
   */
  private CourseSetActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the five fields below play the same
   * role for their own views.
   */
  private View trialLearnClickedView;

  private View backClickedView;

  private View shareClickedView;

  private View consultClickedView;

  private View favoriteClickedView;

  private View joinClickedView;

  @UiThread
  public CourseSetActivity_ViewBinding(CourseSetActivity target) {
    // Searches the whole window's decor view, so the activity's content must already be in place;
    // otherwise the required-view lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseSetActivity_ViewBinding(final CourseSetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted text names the field in that error.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.tvLatestTaskTitle = Utils.findRequiredViewAsType(source, R.id.tv_latest_task_title, "field 'tvLatestTaskTitle'", TextView.class);
    // Clickable views are fetched untyped first, so one reference can be cast into the field and
    // also stored for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_trial_learn, "field 'tvTrialLearn' and method 'onClick'");
    target.tvTrialLearn = Utils.castView(view, R.id.tv_trial_learn, "field 'tvTrialLearn'", TextView.class);
    trialLearnClickedView = view;
    // The debouncing listener suppresses rapid repeat clicks; all six handlers call the same
    // target.onClick, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlPlayLayout = Utils.findRequiredViewAsType(source, R.id.rl_play_layout, "field 'rlPlayLayout'", RelativeLayout.class);
    target.discountActivityName = Utils.findRequiredViewAsType(source, R.id.discount_activity_name, "field 'discountActivityName'", TextView.class);
    target.discountActivityTime = Utils.findRequiredViewAsType(source, R.id.discount_activity_time, "field 'discountActivityTime'", TextView.class);
    target.llLimitActivities = Utils.findRequiredViewAsType(source, R.id.ll_limit_activities, "field 'llLimitActivities'", LinearLayout.class);
    target.rlMediaLayout = Utils.findRequiredViewAsType(source, R.id.rl_media_layout, "field 'rlMediaLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ESNewIconView.class);
    backClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ESNewIconView.class);
    shareClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Plain field bindings like this one get no listener and need only nulling in unbind.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", ScrollableAppBarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_courseset_fragment, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.consult_layout, "field 'consultLayout' and method 'onClick'");
    target.consultLayout = Utils.castView(view, R.id.consult_layout, "field 'consultLayout'", LinearLayout.class);
    consultClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The icon and its label are not clickable themselves; taps on the favorite area come through
    // llFavorite below.
    target.tvFavorite = Utils.findRequiredViewAsType(source, R.id.tv_favorite, "field 'tvFavorite'", ESNewIconView.class);
    target.tvFavoriteText = Utils.findRequiredViewAsType(source, R.id.tv_favorite_txt, "field 'tvFavoriteText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_favorite, "field 'llFavorite' and method 'onClick'");
    target.llFavorite = Utils.castView(view, R.id.ll_favorite, "field 'llFavorite'", LinearLayout.class);
    favoriteClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_join, "field 'tvJoin' and method 'onClick'");
    target.tvJoin = Utils.castView(view, R.id.tv_join, "field 'tvJoin'", TextView.class);
    joinClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'llBottomLayout'", LinearLayout.class);
    // Last lookup; if any earlier required view was missing, construction already failed and no
    // listener set after that point was attached.
    target.pageLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'pageLoading'", ESContentLoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSetActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit null listener fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding drops its activity reference even though the
    // activity object is still used locally.
    this.target = null;

    // Nulls every view field on the activity so it holds no view references after unbind.
    target.ivBackground = null;
    target.tvLatestTaskTitle = null;
    target.tvTrialLearn = null;
    target.rlPlayLayout = null;
    target.discountActivityName = null;
    target.discountActivityTime = null;
    target.llLimitActivities = null;
    target.rlMediaLayout = null;
    target.ivBack = null;
    target.ivShare = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.tabs = null;
    target.appBar = null;
    target.viewPager = null;
    target.consultLayout = null;
    target.tvFavorite = null;
    target.tvFavoriteText = null;
    target.llFavorite = null;
    target.tvJoin = null;
    target.llBottomLayout = null;
    target.pageLoading = null;

    // Each listener captures the target through the final constructor parameter, so removing them
    // breaks that reference from the views back to the activity.
    trialLearnClickedView.setOnClickListener(null);
    trialLearnClickedView = null;
    backClickedView.setOnClickListener(null);
    backClickedView = null;
    shareClickedView.setOnClickListener(null);
    shareClickedView = null;
    consultClickedView.setOnClickListener(null);
    consultClickedView = null;
    favoriteClickedView.setOnClickListener(null);
    favoriteClickedView = null;
    joinClickedView.setOnClickListener(null);
    joinClickedView = null;
  }
}
