package com.weldemex.kuozhi.clean.module.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.kuozhi.R;

import butterknife.ButterKnife;

/**
 * A screen under a toolbar: setContentView puts the toolbar (getCustomToolbar) and a dividing line
 * above the layout, then binds the screen's views, so a subclass can use its toolbar views and
 * its @BindView fields right after setContentView. The toolbar's iv_back closes the screen unless
 * the screen binds it itself.
 */
public class ToolbarBaseActivity<P extends BasePresenter> extends BaseActivity<P> {
    private View mToolbar;
    private View mDividingLine;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolbar = getCustomToolbar(root);
        root.addView(mToolbar);
        mDividingLine = new View(this);
        mDividingLine.setBackgroundResource(R.color.base_list_line_color);
        root.addView(mDividingLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LayoutInflater.from(this).inflate(layoutResID, root, true);
        super.setContentView(root);
        View back = mToolbar.findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(v -> close());
        }
        ButterKnife.bind(this);
    }

    /**
     * The toolbar of the screen: by default a title (tv_title) and a back button (iv_back).
     */
    protected View getCustomToolbar(ViewGroup parent) {
        return LayoutInflater.from(this).inflate(R.layout.toolbar_primary_color, parent, false);
    }

    public void setToolbarTitle(String title) {
        ((TextView) mToolbar.findViewById(R.id.tv_title)).setText(title);
    }

    public void setDividingLineVisible(int visibility) {
        mDividingLine.setVisibility(visibility);
    }
}
