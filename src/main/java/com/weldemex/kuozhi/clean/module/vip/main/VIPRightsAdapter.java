/*
 * Renders a mixed RecyclerView list of header rows and course or classroom rows, choosing each
 * row's layout from its entity's integer type. Header rows show one of two localized titles.
 * Clicks on a header's "more" view go to an optional VipMoreListener, along with that row's type.
 * Content rows show a cover image, a combined title, a price coloured by whether the item is free,
 * and a fixed label. The caller's list is changed in place by clear and addItems, so it must be
 * modifiable.
 */
package com.weldemex.kuozhi.clean.module.vip.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.VIPAdapterItemEntity;
import com.weldemex.kuozhi.clean.utils.Constants;

import java.util.List;

import utils.GlideApp;

public class VIPRightsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VIPAdapterItemEntity> mItems;
    private Context mContext;
    private String mCourseHeader;
    private String mClassroomHeader;
    private VipMoreListener mVipMoreListener;

    public VIPRightsAdapter(Context context, List<VIPAdapterItemEntity> items) {
        super();
        mItems = items;
        mContext = context;
        // Both header titles are resolved once here, so binding header rows needs no resource
        // lookups.
        mCourseHeader = mContext.getString(R.string.vip_course_list_header);
        mClassroomHeader = mContext.getString(R.string.vip_classroom_list_header);
    }

    public void setVipMoreListener(VipMoreListener vipMoreListener) {
        mVipMoreListener = vipMoreListener;
    }

    public void clear() {
        mItems.clear();
    }

    /**
     * Returns null only when the list is null or empty; a position outside a non-empty list goes
     * straight to List.get.
     */
    public VIPAdapterItemEntity getItem(int position) {
        if (mItems == null || mItems.size() == 0) {
            return null;
        } else {
            return mItems.get(position);
        }
    }

    /**
     * Appends, then redraws the whole list with notifyDataSetChanged, so a caller that clears
     * first gets both changes shown in one pass.
     */
    public void addItems(List<VIPAdapterItemEntity> itemEntities) {
        mItems.addAll(itemEntities);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type doubles as the view type, so it should be one of the TYPE constants;
        // any value other than the two header codes is bound as a content row.
        return mItems.get(position).getType();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both header types share one layout; which title appears is decided at bind time.
        if (viewType == TYPE.COURSE_HEADER || viewType == TYPE.CLASSROOM_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_course, parent, false);
            return new CourseSetViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.tvHeader.setText(getItemViewType(position) == TYPE.COURSE_HEADER ? mCourseHeader : mClassroomHeader);
            headerViewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mVipMoreListener != null) {
                        // The listener receives the header's own type, COURSE_HEADER or
                        // CLASSROOM_HEADER, so one callback serves both sections.
                        mVipMoreListener.onMoreClick(getItemViewType(position));
                    }
                }
            });
        } else {
            CourseSetViewHolder courseSetViewHolder = (CourseSetViewHolder) holder;
            VIPAdapterItemEntity item = mItems.get(position);
            GlideApp.with(mContext).load(item.getCover()).apply(Constants.IMAGE_VIP_OPTION).into(courseSetViewHolder.ivCover);
            courseSetViewHolder.tvTitle.setVisibility(View.INVISIBLE);
            if (getItemViewType(position) == TYPE.COURSE) {
                courseSetViewHolder.tvCourseSetTitle.setVisibility(View.VISIBLE);
                // Joins the course-set title and the course title with a hyphen: "Java" and
                // "Basics" give "Java-Basics", while an empty course title leaves just "Java".
                courseSetViewHolder.tvCourseSetTitle.setText(item.getCourseSetTitle() + (item.getTitle().isEmpty() ? "" : "-" + item.getTitle()));
            } else {
                // Classroom rows show only their own title, in the same view that course rows use
                // for the joined title.
                courseSetViewHolder.tvCourseSetTitle.setText(item.getTitle());
            }

            // Free items get the primary colour and others the secondary colour; the text itself
            // is always the preformatted price string.
            if (item.isFree()) {
                courseSetViewHolder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.primary_color));
            } else {
                courseSetViewHolder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.secondary_color));
            }
            courseSetViewHolder.tvPrice.setText(item.getPrice());
            courseSetViewHolder.tvVIPFree.setText(R.string.vip_free_learn_label);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class CourseSetViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvCourseSetTitle;
        TextView tvPrice;
        TextView tvVIPFree;

        public CourseSetViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCourseSetTitle = itemView.findViewById(R.id.tv_courseset_title);
            tvPrice = itemView.findViewById(R.id.tv_course_price);
            tvVIPFree = itemView.findViewById(R.id.tv_is_vip_free);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;
        TextView tvMore;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tv_vip_header);
            tvMore = itemView.findViewById(R.id.tv_more);
        }
    }

    /**
     * Type codes stored in each entity and returned as view types; each header code is followed by
     * the code for its content rows.
     */
    public static class TYPE {
        public static final int COURSE_HEADER = 0;
        public static final int COURSE = 1;
        public static final int CLASSROOM_HEADER = 2;
        public static final int CLASSROOM = 3;
    }

    /**
     * Implemented by the screen hosting the adapter, to react when a section header's "more" view
     * is clicked.
     */
    interface VipMoreListener {
        void onMoreClick(int type);
    }
}
