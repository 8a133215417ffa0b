/*
 * Shows each material-based question as a ViewPager page, with an HTML stem rendered above the
 * question's own widget. The base class handles page counting, removal and widget building. This
 * class copies the given items into its own list and casts them back to MaterialQuestionItem when
 * it builds a page.
 */
package com.weldemex.kuozhi.v3.adapter.test;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.test.MaterialQuestionItem;
import com.weldemex.kuozhi.clean.utils.html.EduImageGetterHandler;
import com.weldemex.kuozhi.clean.utils.html.EduTagHandler;

import java.util.ArrayList;
import java.util.List;

public class MaterialQuestionAdapter extends QuestionViewPagerAdapter {
    /**
     * Passes null to the base class and then fills mList with a copy, so later changes to the
     * caller's list do not change the pages. A null list throws at addAll.
     */
    public MaterialQuestionAdapter(Context context, List<MaterialQuestionItem> list) {
        super(context, null);
        mList = new ArrayList<>();
        mList.addAll(list);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MaterialQuestionItem materialQuestionItem = (MaterialQuestionItem) mList.get(position);
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.material_item_layout, null);
        TextView stemTextView = itemView.findViewById(R.id.question_stem);
        ViewGroup questionContent = itemView.findViewById(R.id.question_content);
        View questionWidget = switchQuestionWidget(materialQuestionItem, position);
        stemTextView.setText(getQuestionStem(materialQuestionItem, stemTextView));
        questionContent.addView(questionWidget, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The page view is returned as its own key, which matches the base class's identity check
        // and its removeView in destroyItem.
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }

    private Spanned getQuestionStem(MaterialQuestionItem materialQuestionItem, TextView stemTextView) {
        // Images in the stem load through a getter bound to this TextView, so they can update it
        // once they are ready.
        return Html.fromHtml(materialQuestionItem.getMajorQuestion().getStem(), new EduImageGetterHandler(mContext, stemTextView),
                new EduTagHandler());
    }
}
