/*
 * A pull-to-refresh container that stops intercepting a gesture once it looks horizontal, leaving
 * it to a child view. Each gesture starts at ACTION_DOWN, which records the start point and clears
 * the latched flag; ACTION_UP and ACTION_CANCEL clear it too.
 */
package cn.gov.welvilia.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {
    private int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /**
     * Latched true for the rest of a gesture once that gesture is judged horizontal.
     */
    private boolean mDragger;
    private float ratio = 1.5f;

    public SwipeRefreshLayoutCompat(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mStartX = ev.getX();
                mDragger = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragger) {
                    return false;
                }

                // 横向移动明显时不拦截，交给子 View 处理
                float y = ev.getY();
                float xDistance = Math.abs(ev.getX() - mStartX);
                float yDistance = Math.abs(y - mStartY);
                // Horizontal wins unless vertical travel exceeds 1.5 times the horizontal travel.
                // For 10 px across and 14 px down, 15 > 14, so there is no intercept; 10 across
                // and 16 down goes on to the refresh logic.
                if (ratio * xDistance > yDistance) {
                    mDragger = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
