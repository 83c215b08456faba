package cn.gov.welvilia.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller with a fixed duration. HomeFragment puts it into ViewPager's private mScroller field
 * by reflection, so every animated page change takes mDuration ms, whatever duration the pager
 * asks for.
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * 250 ms is the Scroller default, used until setmDuration is called.
     */
    private int mDuration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**设置滑动时间（毫秒）*/
    public void setmDuration(int time) {
        mDuration = time;
    }
}
