/*
 * A Gallery that steps one item per fling, can advance on its own on a timer, and reports each
 * selected position to an outside Handler. startSlide arms the timer handler, which advances
 * through the same right-arrow key path that a fling uses. A fling restarts the countdown while
 * sliding, and stopSlide or destroy clear pending ticks. Selection changes from flings or ticks
 * arrive in onItemSelected and are posted as CHANGEPOINT messages when a change-point handler is
 * set.
 */
package cn.gov.welvilia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import cn.gov.welvilia.utils.LogUtils;

public class UGallery extends Gallery implements AdapterView.OnItemSelectedListener {
    private final String TAG = "UGallery";
    /**
     * The default handler turns arg1 1 into a step left and arg1 2 into a step right; setmHandler
     * can replace it, and this class never posts to it itself.
     */
    private Handler mHandler;
    private boolean isAutoSlide = false;
    /**
     * Message what used for selection reports; obj holds the position as an Integer.
     */
    public static final int CHANGEPOINT = 20;
    private Handler changePointHandler;

    /**
     * First tick comes 4 s after startSlide or a fling, then one step right every 3 s. While off
     * screen it re-polls every 4 s instead of stepping. With fewer than two items it returns
     * without re-posting, which ends the loop until startSlide is called again.
     */
    private final Handler mTimeerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // 只在屏幕上可见时才自动轮播
            if (!isShownOnScreen()) {
                resetTimer();
                return;
            }
            if (getAdapter().getCount() < 2) {
                isAutoSlide = false;
                return;
            }
            // Message what 0 is the only tick, so removeMessages(0) in resetTimer and stopSlide
            // drops the pending one.
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            mTimeerHandler.sendEmptyMessageDelayed(0, 3000);
        }

    };

    public UGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == 1) {
                    onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                } else if (msg.arg1 == 2) {
                    onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                }
            }
        };
        setOnItemSelectedListener(this);
        setSoundEffectsEnabled(false);
    }

    /**
     * 判断是往左还是往右滑动
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A finger moving right shows the previous item. The Gallery's own fling scroll is
        // replaced by a single key step, and returning true consumes the gesture.
        if (isScrollingLeft(e1, e2)) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        // Restarting the countdown keeps a tick from landing right after a manual fling.
        if (isAutoSlide) {
            resetTimer();
        }
        return true;
    }

    private void sendPointMessage(int position) {
        if (changePointHandler != null) {
            Message msg = changePointHandler.obtainMessage();
            msg.what = CHANGEPOINT;
            msg.obj = position;
            changePointHandler.sendMessage(msg);
        }
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public Handler getChangePointHandler() {
        return changePointHandler;
    }

    public void setChangePointHandler(Handler changePointHandler) {
        this.changePointHandler = changePointHandler;
    }

    private int getNextPosition() {
        int next = getSelectedItemPosition();
        // Wraps to the first item, so position 4 of 5 gives 0; an empty gallery gives 0.
        if (getCount() > 0) {
            next += 1;
            next %= getCount();
            return next;
        }
        return 0;
    }

    private void resetTimer() {
        // Clearing first keeps only one tick chain pending.
        mTimeerHandler.removeMessages(0);
        mTimeerHandler.sendEmptyMessageDelayed(0, 4000);
    }

    public void stopSlide() {
        isAutoSlide = false;
        mTimeerHandler.removeMessages(0);
    }

    public void startSlide() {
        // The guard stops a second call from starting a parallel chain of ticks.
        if (!isAutoSlide) {
            isAutoSlide = true;
            mTimeerHandler.sendEmptyMessageDelayed(0, 4000);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        sendPointMessage(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private boolean isShownOnScreen() {
        if (!isShown()) {
            return false;
        } else {
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            LogUtils.d("x = " + location[0] + " y = " + location[1]);
            LogUtils.d("w = " + this.getWidth() + " h = " + this.getHeight());
            // The view counts as hidden only when it is fully off the left or top edge: x = -500
            // with width 480 gives -20. Running past the right or bottom edge still counts as
            // shown.
            if ((location[0] + this.getWidth()) <= 0 || (location[1] + this.getHeight()) <= 0) {
                LogUtils.d("  已经隐藏");
                return false;
            }
        }
        return true;
    }

    public void destroy() {
        stopSlide();
    }
}
