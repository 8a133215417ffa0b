/*
 * Shows the images picked for a post as a grid, plus one trailing "add" cell while there is still
 * room for more. The cell count comes from the list size compared with the maximum, and each
 * position is bound either as an image or as the add cell. The image is loaded from the item's
 * path with Glide. Tapping an image's close icon passes that item to the registered remove
 * listener; the adapter never changes the list itself, so the caller must remove the item and call
 * setData to redraw.
 */
package com.weldemex.kuozhi.clean.module.thread.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MultiSelectorItem;
import com.weldemex.kuozhi.clean.module.thread.post.ThreadPostActivity.GridImageHolder;

import java.util.List;

import utils.GlideApp;

public class MultiSelectorGridAdapter extends RecyclerView.Adapter<GridImageHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so changes made by the caller show up only after a notify
     * call such as the one in setData.
     */
    private List<MultiSelectorItem> mItems;
    private int mItemHeight;
    /**
     * Cap on selected images; once the list size equals it, the add cell is no longer offered.
     */
    private int mMaxImageCount;
    private ImageRemoveClickListener mImageRemoveClickListener;

    public interface ImageRemoveClickListener {
        void onRemove(MultiSelectorItem item);
    }

    public MultiSelectorGridAdapter(Context context, List<MultiSelectorItem> items, int maxImageCount, int itemHeight) {
        this.mContext = context;
        this.mItems = items;
        this.mMaxImageCount = maxImageCount;
        this.mItemHeight = itemHeight;
    }

    /**
     * Swaps in a new list and redraws every cell, because the count and the position of the add
     * cell can both change.
     */
    public void setData(List<MultiSelectorItem> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    public void setImageRemoveClickListener(ImageRemoveClickListener listener) {
        this.mImageRemoveClickListener = listener;
    }

    @NonNull
    @Override
    public GridImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The configured cell height is passed to the holder rather than set here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_selector_grid, null);
        return new GridImageHolder(view, mItemHeight);
    }

    @Override
    public void onBindViewHolder(@NonNull GridImageHolder holder, int position) {
        // A full grid has no add cell, so every position maps to a list item.
        if (mItems.size() == mMaxImageCount) {
            holder.rlSelectMulti.setVisibility(View.GONE);
            holder.ivClose.setVisibility(View.VISIBLE);
            holder.ivSelectedImage.setVisibility(View.VISIBLE);
            final MultiSelectorItem item = mItems.get(position);
            GlideApp.with(mContext)
                    .load(item.getPath())
                    .into(holder.ivSelectedImage);
            // The lambda keeps the item bound at this moment, so a tap reports that exact item
            // even after the list changes; with no listener set, the tap does nothing.
            holder.ivClose.setOnClickListener(view -> {
                if (mImageRemoveClickListener != null) {
                    mImageRemoveClickListener.onRemove(item);
                }
            });
        } else {
            if (position < mItems.size()) {
                holder.rlSelectMulti.setVisibility(View.GONE);
                holder.ivClose.setVisibility(View.VISIBLE);
                holder.ivSelectedImage.setVisibility(View.VISIBLE);
                final MultiSelectorItem item = mItems.get(position);
                GlideApp.with(mContext)
                        .load(item.getPath())
                        .into(holder.ivSelectedImage);
                holder.ivClose.setOnClickListener(view -> {
                    if (mImageRemoveClickListener != null) {
                        mImageRemoveClickListener.onRemove(item);
                    }
                });
            } else {
                // The position past the last item is the add cell. All three views are set on
                // every bind because holders are reused, so a holder that last showed an image
                // must have its image and close icon hidden here.
                holder.rlSelectMulti.setVisibility(View.VISIBLE);
                holder.ivClose.setVisibility(View.GONE);
                holder.ivSelectedImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, with a maximum of 9 and 3 items this returns 4 (images at 0–2, add cell at
        // 3); with 9 items it returns 9 and shows no add cell.
        if (mItems.size() == mMaxImageCount) {
            return mMaxImageCount;
        }
        return mItems.size() + 1;
    }
}
