/*
 * Pages VIP card items in a ViewPager and keeps mViews parallel to mItems, one slot per item.
 * addVipCardItem appends a null slot. instantiateItem inflates and binds a page and fills its slot
 * with the page's CardView, and destroyItem empties the slot again. getCardViewAt and
 * updateCourseAndClassroomNums read those slots, so they see a CardView only for pages that are
 * currently instantiated. The base elevation comes from the first card inflated.
 */
package com.weldemex.kuozhi.clean.module.vip.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.VIPCardItem;
import com.weldemex.kuozhi.clean.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import utils.GlideApp;
import utils.Utils;

public class VIPCardPagerAdapter extends PagerAdapter implements CardAdapter{
    /**
     * Holds null for every page that is not currently instantiated.
     */
    private List<CardView> mViews;
    private List<VIPCardItem> mItems;
    private float mBaseElevation;

    public VIPCardPagerAdapter() {
        mViews = new ArrayList<>();
        mItems = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Empties mItems and mViews together, so later addVipCardItem calls start again at slot 0.
     */
    public void clear() {
        mItems.clear();
        mViews.clear();
    }

    public void addVipCardItem(VIPCardItem item){
        // The null placeholder keeps mViews the same size as mItems, so the set call in
        // instantiateItem stays in range.
        mViews.add(null);
        mItems.add(item);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o){
        // instantiateItem returns the inflated root view itself as the page key, so identity
        // comparison is enough.
        return view == o;
    }

    @NonNull
    @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, then added by hand, because a ViewPager page must be in the
        // container when instantiateItem returns.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_vip_card, container, false);

        container.addView(view);
        bindCardViews(mItems.get(position), view);

        CardView cardView = view.findViewById(R.id.cv_vip_level);

        // Zero means no base has been captured yet, so only the first card sets it. For example, a
        // card elevation of 4 gives a base of 4 and a maximum elevation of 4 × 8 = 32.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object obj) {
        container.removeView((View) obj);
        // Guards against clear() having shrunk the list before the ViewPager destroys its old
        // pages.
        if (position < mViews.size()) {
            mViews.set(position,null);
        }
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    /**
     * index must name a page that is currently instantiated, since its slot holds null otherwise.
     */
    public void updateCourseAndClassroomNums(int index,int courseNum,int classroomNum){
        CardView view = mViews.get(index);
        TextView tvCourse = view.findViewById(R.id.tv_vip_free_course);
        // Fills in the counts with the default locale, for example 3 courses gives "3 门免费课程".
        tvCourse.setText(String.format("%d 门免费课程",courseNum));

        TextView tvClassroom = view.findViewById(R.id.tv_vip_free_classroom);
        tvClassroom.setText(String.format("%d 个免费班级",classroomNum));
    }

    private void bindCardViews(VIPCardItem item,View contentView) {
        ImageView icon = contentView.findViewById(R.id.iv_vip_icon);
        TextView name = contentView.findViewById(R.id.tv_vip_name);
        TextView price = contentView.findViewById(R.id.tv_vip_price);
        TextView unit = contentView.findViewById(R.id.tv_vip_price_unit);

        // Loaded with the application context, so the request follows the app's lifecycle rather
        // than this page's.
        GlideApp.with(Utils.getApp())
                .load(item.getIcon())
                .apply(Constants.IMAGE_VIP_OPTION)
                .into(icon);
        name.setText(item.getVipName());
        price.setText(item.getVipPrice());
        unit.setText(item.getUnit());
    }

}
