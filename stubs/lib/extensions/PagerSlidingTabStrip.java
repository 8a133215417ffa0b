/*
 * Stand-in for PagerSlidingTabStrip (a tab row over a ViewPager; not served by any registry).
 * A row of the pager's page titles: the current one is marked, a tap turns to its page.
 */
package extensions;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Unlike the library's strip, which scrolls sideways and draws an indicator line under the current
 * tab, this row neither scrolls nor draws one: the current tab only gets another text colour.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private static final int COLOR_CURRENT = Color.parseColor("#1B9E5A");
    private static final int COLOR_OTHER = Color.parseColor("#666666");

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mark(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
    }

    private void mark(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == current ? COLOR_CURRENT : COLOR_OTHER);
        }
    }
}
