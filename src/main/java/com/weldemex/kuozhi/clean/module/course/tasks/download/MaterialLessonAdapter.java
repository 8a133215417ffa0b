/*
 * Binds a list of course material entries into RecyclerView rows, each showing a title, an
 * optional description, a file-kind icon and a subtitle that follows the entry's download status.
 * setData replaces the whole list and redraws every row, and getItemCount reads the same field, so
 * no rows appear until a list is set. Each bind picks the icon from fileType, then chooses the
 * external-link look or one of five download states from type and status, and routes a row tap to
 * the listener given through setOnItemClickListener.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MaterialLessonBean;
import com.weldemex.kuozhi.clean.utils.FormatFileSizeUtils;

import java.util.List;

public class MaterialLessonAdapter extends RecyclerView.Adapter<MaterialLessonAdapter.MaterialViewHolder> {

    /**
     * Kept by reference rather than copied, so edits to the caller's list show only after setData
     * or another notify call.
     */
    private List<MaterialLessonBean> mList;
    private Context mContext;
    /**
     * The row click handler calls this directly, so it has to be set before rows can be tapped.
     */
    private OnRecyclerViewItemClickListener mOnClickListener;

    MaterialLessonAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<MaterialLessonBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnClickListener = listener;
    }

    @NonNull
    @Override
    public MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_material, parent, false);
        return new MaterialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialViewHolder holder, final int position) {
        final MaterialLessonBean bean = mList.get(position);
        holder.tvTitle.setText(bean.title);
        // Both branches set visibility because a recycled holder may still carry the other state;
        // a null or empty description hides the view so no blank gap is left.
        if (TextUtils.isEmpty(bean.description)) {
            holder.tvDescription.setVisibility(View.GONE);
        } else {
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(bean.description);
        }
        // fileType only picks the icon; a value not listed here, such as "mp3", gets the default
        // icon.
        switch (bean.fileType) {
            case "link":
                holder.ivIcon.setImageResource(R.drawable.icon_material_link);
                break;
            case "video":
                holder.ivIcon.setImageResource(R.drawable.icon_material_video);
                break;
            case "audio":
                holder.ivIcon.setImageResource(R.drawable.icon_material_audio);
                break;
            case "image":
                holder.ivIcon.setImageResource(R.drawable.icon_material_img);
                break;
            case "package":
                holder.ivIcon.setImageResource(R.drawable.icon_material_zip);
                break;
            case "txt":
                holder.ivIcon.setImageResource(R.drawable.icon_material_txt);
                break;
            case "pdf":
                holder.ivIcon.setImageResource(R.drawable.icon_material_pdf);
                break;
            case "doc":
                holder.ivIcon.setImageResource(R.drawable.icon_material_word);
                break;
            case "xls":
                holder.ivIcon.setImageResource(R.drawable.icon_material_xslx);
                break;
            case "ppt":
                holder.ivIcon.setImageResource(R.drawable.icon_material_ppt);
                break;
            default:
                holder.ivIcon.setImageResource(R.drawable.icon_material_def);
        }
        // This check reads the type field, not fileType. It hides both the state icon and the
        // progress bar and shows a fixed external-link label instead of a size.
        if ("link".equals(bean.type)) {//链接类型
            holder.ivState.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.tvSubtitle.setTextColor(mContext.getResources().getColor(R.color.font_3));
            holder.tvSubtitle.setText(mContext.getString(R.string.external_links));
        } else {
            Drawable drawable;
            // Each case sets the visibility of both ivState and progressBar and sets the subtitle,
            // since a recycled holder can arrive from any other state.
            switch (bean.status) {
                case MaterialLessonBean.STATUS.NO_DOWNLOAD:
                    holder.ivState.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.ivState.setImageResource(R.drawable.icon_material_download);
                    holder.tvSubtitle.setTextColor(mContext.getResources().getColor(R.color.font_3));
                    holder.tvSubtitle.setText(FormatFileSizeUtils.formatFileSize(mContext, bean.fileSize));
                    break;
                case MaterialLessonBean.STATUS.DOWNLOADING:
                    holder.ivState.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // The state icon sits behind the ring as its background. A new green progress
                    // drawable takes the bounds of the one it replaces, so it draws over the same
                    // area.
                    holder.progressBar.setBackgroundResource(R.drawable.icon_material_downloading);
                    drawable = mContext.getResources().getDrawable(R.drawable.oval_green_1_progress);
                    drawable.setBounds(holder.progressBar.getProgressDrawable().getBounds());
                    holder.progressBar.setProgressDrawable(drawable);
                    // Multiplying by 1.0 makes the division floating-point, so a partial download
                    // is not cut to zero first. For example, progress 512 and fileSize 2048 give
                    // 0.25, which becomes 25, and the int cast truncates 99.9 to 99.
                    holder.progressBar.setProgress((int) ((bean.progress / (bean.fileSize * 1.0)) * 100));
                    // The subtitle reads "downloaded/total". The first span colors the downloaded
                    // part in the primary color, and the second colors everything from the slash
                    // to the end gray.
                    String progress = FormatFileSizeUtils.formatFileSize(mContext, bean.progress);
                    String maxSize = progress + "/" + FormatFileSizeUtils.formatFileSize(mContext, bean.fileSize);
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(maxSize);
                    ForegroundColorSpan primarySpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.primary_color));
                    ForegroundColorSpan grayFontSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.font_3));
                    stringBuilder.setSpan(primarySpan, 0, progress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(grayFontSpan, progress.length(), maxSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvSubtitle.setText(stringBuilder);
                    break;
                case MaterialLessonBean.STATUS.DOWNLOAD_FINISH:
                    holder.ivState.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.tvSubtitle.setTextColor(mContext.getResources().getColor(R.color.primary_color));
                    holder.tvSubtitle.setText(mContext.getString(R.string.downloaded));
                    break;
                case MaterialLessonBean.STATUS.DOWNLOAD_PENDING:
                    holder.ivState.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setBackgroundResource(R.drawable.icon_material_downloading);
                    drawable = mContext.getResources().getDrawable(R.drawable.oval_green_1_progress);
                    drawable.setBounds(holder.progressBar.getProgressDrawable().getBounds());
                    holder.progressBar.setProgressDrawable(drawable);
                    // Pending uses the same visuals as downloading, but the ring stays at 0 and a
                    // waiting label replaces the sizes.
                    holder.progressBar.setProgress(0);
                    holder.tvSubtitle.setTextColor(mContext.getResources().getColor(R.color.font_3));
                    holder.tvSubtitle.setText(mContext.getString(R.string.waiting_download));
                    break;
                case MaterialLessonBean.STATUS.DOWNLOAD_ERROR:
                    holder.ivState.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // Error swaps in a red icon and a red ring that keeps the fraction already
                    // reached, worked out as in the downloading case; the subtitle, in the
                    // secondary color, prompts a re-download.
                    holder.progressBar.setBackgroundResource(R.drawable.icon_material_download_error);
                    drawable = mContext.getResources().getDrawable(R.drawable.oval_red_1_progress);
                    drawable.setBounds(holder.progressBar.getProgressDrawable().getBounds());
                    holder.progressBar.setProgressDrawable(drawable);
                    holder.progressBar.setProgress((int) ((bean.progress / (bean.fileSize * 1.0)) * 100));
                    holder.tvSubtitle.setTextColor(mContext.getResources().getColor(R.color.secondary_color));
                    holder.tvSubtitle.setText(mContext.getString(R.string.download_error_redownload));
                    break;
            }
        }
        // The lambda captures position and bean at bind time, so a tap reports the values from the
        // last bind of this holder.
        holder.clItem.setOnClickListener(v -> mOnClickListener.onItemClick(v, position, bean));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData is
        // called.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the row's child views once, when the holder is created, so each bind reuses them.
     */
    class MaterialViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout clItem;
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvSubtitle;
        private TextView tvDescription;
        private ImageView ivState;
        private ProgressBar progressBar;

        private MaterialViewHolder(View itemView) {
            super(itemView);
            clItem = itemView.findViewById(R.id.cl_item);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);
            tvDescription = itemView.findViewById(R.id.tv_description);
            ivState = itemView.findViewById(R.id.iv_state);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * The owner implements this to react to a row tap; it receives the tapped view, the position
     * captured at bind time and that row's entry.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position, MaterialLessonBean bean);
    }
}
