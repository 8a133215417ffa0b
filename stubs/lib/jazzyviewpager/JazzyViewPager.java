/*
 * Stand-in for JazzyViewPager (a ViewPager with page-change effects; not served by any registry).
 * Only what the app calls: the Standard effect, which turns pages without any transformation.
 */
package jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard
    }

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Standard is the only effect: pages turn as in a plain ViewPager.
     */
    public void setTransitionEffect(TransitionEffect effect) {
    }
}
