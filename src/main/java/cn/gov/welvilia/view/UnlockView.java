package cn.gov.welvilia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码视图：3x3 的点阵，手指划过的点按顺序连成手势。
 * <p>
 * Cells are numbered 0-8 row by row, and the finished gesture is the string of the cell numbers
 * in the order they were passed, for example "01258". Mode 22 records a gesture and hands it to
 * the GestureListener; mode 33 checks it through OnUnlockListener. In both modes the view clears
 * itself afterwards, ready for the next drawing.
 */
public class UnlockView extends View {
    /**录入手势*/
    public static final int MODE_CREATE = 22;
    /**验证手势*/
    public static final int MODE_CHECK = 33;

    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#318EE1");

    private int mMode = MODE_CHECK;
    private GestureListener mGestureListener;
    private OnUnlockListener mOnUnlockListener;

    /** Cell centres, index = row * 3 + column. */
    private final float[] mCenterX = new float[9];
    private final float[] mCenterY = new float[9];
    private float mCellSize;
    private final List<Integer> mSelected = new ArrayList<>();
    private float mTouchX, mTouchY;
    private boolean mDrawing;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(COLOR_SELECTED);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setColor(COLOR_SELECTED);
    }

    /**22 录入，33 验证*/
    public void setMode(int mode) {
        mMode = mode;
    }

    public void setGestureListener(GestureListener listener) {
        mGestureListener = listener;
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        mOnUnlockListener = listener;
    }

    /**
     * The grid fills the largest centred square of the view, one third of its side per cell.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h);
        mCellSize = side / 3;
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        for (int i = 0; i < 9; i++) {
            mCenterX[i] = left + mCellSize * (i % 3 + 0.5f);
            mCenterY[i] = top + mCellSize * (i / 3 + 0.5f);
        }
        mRingPaint.setStrokeWidth(mCellSize * 0.02f + 1);
        mLinePaint.setStrokeWidth(mCellSize * 0.04f + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lines first, so the dots are drawn over them.
        for (int i = 1; i < mSelected.size(); i++) {
            int from = mSelected.get(i - 1);
            int to = mSelected.get(i);
            canvas.drawLine(mCenterX[from], mCenterY[from], mCenterX[to], mCenterY[to], mLinePaint);
        }
        if (mDrawing && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(mCenterX[last], mCenterY[last], mTouchX, mTouchY, mLinePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean selected = mSelected.contains(i);
            mDotPaint.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(mCenterX[i], mCenterY[i], mCellSize * 0.08f, mDotPaint);
            if (selected) {
                canvas.drawCircle(mCenterX[i], mCenterY[i], mCellSize * 0.3f, mRingPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mSelected.clear();
                mDrawing = true;
                selectCellAt(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                selectCellAt(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDrawing = false;
                onGestureFinished();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * A cell is hit within 0.35 of a cell size from its centre, and each cell counts once. Going
     * straight over a cell that lies halfway between the last cell and the new one (for example
     * 0 to 2 passes 1) takes that middle cell too, as on the system lock screen.
     */
    private void selectCellAt(float x, float y) {
        float hitRadius = mCellSize * 0.35f;
        for (int i = 0; i < 9; i++) {
            if (mSelected.contains(i)
                    || Math.hypot(x - mCenterX[i], y - mCenterY[i]) > hitRadius) {
                continue;
            }
            if (!mSelected.isEmpty()) {
                int last = mSelected.get(mSelected.size() - 1);
                int rowSum = last / 3 + i / 3;
                int colSum = last % 3 + i % 3;
                int middle = rowSum / 2 * 3 + colSum / 2;
                if (rowSum % 2 == 0 && colSum % 2 == 0 && !mSelected.contains(middle)) {
                    mSelected.add(middle);
                }
            }
            mSelected.add(i);
            return;
        }
    }

    /**
     * A release without any cell is ignored. Otherwise the gesture is handed on for the current
     * mode and the view clears. The listener may switch the mode (MySetPatternActivity moves from
     * 22 to 33 after the first drawing); that applies from the next drawing.
     */
    private void onGestureFinished() {
        if (mSelected.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int cell : mSelected) {
            sb.append(cell);
        }
        String pattern = sb.toString();
        mSelected.clear();
        if (mMode == MODE_CREATE) {
            if (mGestureListener != null) {
                mGestureListener.onGestureFinished(pattern);
            }
        } else if (mMode == MODE_CHECK) {
            if (mOnUnlockListener != null) {
                if (mOnUnlockListener.isUnlockSuccess(pattern)) {
                    mOnUnlockListener.onSuccess();
                } else {
                    mOnUnlockListener.onFailure();
                }
            }
        }
    }

    /**录入模式下手势完成的回调*/
    public interface GestureListener {
        void onGestureFinished(String pwd);
    }

    /**验证模式下的回调*/
    public interface OnUnlockListener {
        boolean isUnlockSuccess(String pwd);

        void onSuccess();

        void onFailure();
    }
}
