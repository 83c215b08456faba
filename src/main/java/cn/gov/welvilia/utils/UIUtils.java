/*
 * Static helpers for Android UI work: sizing compound drawables, measuring list heights, showing
 * and hiding the soft keyboard, converting dp and px, running tasks on the application's main
 * handler, reading resources, and scaling sizes from a design canvas to the real screen. Every
 * scaling method goes through getParamRatio, which divides the current screen height or width by
 * the canvas size held in PX_HEIGHT and PX_WIDTH (1333 and 750 until configSize changes them).
 * Screen sizes and density all come from one shared DisplayMetrics object, which is refreshed only
 * when getDisplayMetrics is given an Activity context. NO_CHANGE is a sentinel that means leave
 * this side as it is.
 */
package cn.gov.welvilia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.welvilia.MyApplication;

public class UIUtils {
    /**
     * The flags BY_HEIGHT (0), BY_WIDTH (1) and BY_ORIGINAL (2) choose the axis getParamRatio
     * scales by; BY_ORIGINAL gives a ratio of 1.
     */
    public static final int BY_HEIGHT = 0;
    public static final int BY_WIDTH = BY_HEIGHT + 1;
    public static final int BY_ORIGINAL = BY_WIDTH + 1;
    /**
     * Design canvas size in px that scaled values are written against; configSize replaces both
     * values at runtime.
     */
    private static  float PX_WIDTH = 750;
    private static  float PX_HEIGHT = 1333;
    /**
     * Fixed at class initialisation to 1333, so configSize does not change it; a real size of 1333
     * cannot be passed to the scaling setters because it reads as "leave unchanged".
     */
    public static final int NO_CHANGE = (int)PX_HEIGHT;
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Created lazily and then reused; its fields change in place on each refresh.
     */
    private static DisplayMetrics sDisplayMetrics;

    /**
     * 获取上下文
     */
    public static Context getContext() {
        // Most helpers below resolve resources, metrics and inflaters through this context.
        return MyApplication.getCurruntContext();
    }

    /**
     * Index 1 is the top slot in getCompoundDrawables' order: left, top, right, bottom.
     */
    public static void setDrawableTopBounds(TextView tv, int w, int h) {
        setDrawableBounds(tv, w, h, 1);
    }

    /**
     * direction must be 0 to 3 because it indexes the four-element compound drawable array; the
     * drawable is then set back alone, so the other three slots are cleared.
     */
    public static void setDrawableBounds(TextView targetTv, int w, int h, int direction) {

        Drawable drawable = targetTv.getCompoundDrawables()[direction];
        LogUtils.d("width = " + w + ", height = " + h);
        LogUtils.d("drawable == null " + (drawable == null));
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // before it is called.
            drawable.setBounds(0, 0, w, h);
            switch (direction) {
                case 0:
                    targetTv.setCompoundDrawables(drawable, null, null, null);
                    break;
                case 1:
                    targetTv.setCompoundDrawables(null, drawable, null, null);
                    break;
                case 2:
                    targetTv.setCompoundDrawables(null, null, drawable, null);
                    break;
                case 3:
                    targetTv.setCompoundDrawables(null, null, null, drawable);
                    break;
            }
        }
    }

    /**
     * The list must already have LayoutParams, since params.height is assigned without a null
     * check; a result of 0 from the measuring step collapses the list.
     */
    public static void setListViewHeightBasedOnChildren(AdapterView<ListAdapter> listView) {
        if (null == listView) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = caluteListViewHeight(listView);
        listView.setLayoutParams(params);
    }

    /**
     * Sums the measured height of every adapter item, then adds the dividers and vertical padding.
     * It returns 0 for a null view, a null adapter, or any item view that comes back null. For a
     * GridView each item is added as if it were its own row.
     */
    public static int caluteListViewHeight(AdapterView<ListAdapter> listView) {
        if (null == listView) {
            return 0;
        }
        ListAdapter adapter = listView.getAdapter();
        if (null == adapter) {
            return 0;
        }
        int totalHeight = 0;
        // 判断是否是ListView对象：AdapterView可能是个GridView
        int count = adapter.getCount();
        int dividerHeight = 0;
        if (listView instanceof ListView) {
            dividerHeight = ((ListView)listView).getDividerHeight();
        }
        LogUtils.d("count = " + count + ",dividerHight = " + dividerHeight);
        for (int i = 0; i < count; i++) {
            // Passing null as the convertView creates a new view for every position, so the cost
            // grows with the item count.
            View listItem = adapter.getView(i, null, listView);
            if (null == listItem) {
                return 0;
            }
            // Both MeasureSpecs of 0 are UNSPECIFIED, so each item takes its natural size; any
            // height that depends on a constrained width is measured as if the width were
            // unbounded.
            listItem.measure(0, 0); // 通过计算来设置ListView的高度
            int itemHeight = listItem.getMeasuredHeight();
            LogUtils.d("height = " + itemHeight + ",position = " + i);
            totalHeight += itemHeight;
        }

        // There are count - 1 dividers between the rows, none without rows. For example, 3 rows
        // of 50 with a 2 px divider and 10 px padding top and bottom give 150 + 4 + 20 = 174.
        totalHeight += dividerHeight * Math.max(count - 1, 0) +
                listView.getPaddingTop() + listView.getPaddingBottom();

        LogUtils.d("count = " + count + ",totalHeight = " + totalHeight);
        return totalHeight;
    }

    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show for this field, then toggles it using HIDE_IMPLICIT_ONLY
        // as the hide flag.
        imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN);
        imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN, InputMethodManager
                .HIDE_IMPLICIT_ONLY);
    }

    public static void closeKeybord(View view, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Flags of 0 hide the keyboard whatever the way it was shown; the view only supplies the
        // window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isSoftBoardOpen(Activity activity) {
        // Compares the window's configured softInputMode with 0 (no state and no adjust flags
        // set); it reads a window attribute, not whether a keyboard is on screen.
        return activity.getWindow().getAttributes().softInputMode == 0;
    }

    /**
     * dp转为px
     */
    public static int dip2px(float dip) {
        //获取手机密度
        float density = getDisplayMetrics(getContext()).density;
        //执行转换
        int px = (int) (dip * density + 0.5f);
        //返回px值
        return px;
    }

    /**
     * Rounds half up after dividing, e.g. 90 px at density 3 gives (int)(30 + 0.5) = 30 dp;
     * density comes from the shared metrics.
     */
    public static int px2dip(float px) {
        float density = getDisplayMetrics(getContext()).density;
        int dip = (int) (px / density + 0.5f);
        return dip;
    }

    /**
     * 获取Handler
     */
    public static Handler getHandler() {
        // Tasks posted through the helpers below run on the thread that owns this handler.
        return MyApplication.getMainHandler();
    }

    /**
     * 延时在主线程执行任务
     */

    public static boolean postDelayed(Runnable task, long delayMillis) {

        // Returns Handler's result: false when the task could not be queued.
        return getHandler().postDelayed(task, delayMillis);
    }

    /**
     * 在主线程执行任务
     */

    public static boolean post(Runnable task) {

        return getHandler().post(task);
    }

    /**
     * 从主线程队列中移除任务
     */

    public static void removeCallbacks(Runnable task) {

        // Removes only pending posts of this same Runnable instance, so callers must keep the
        // object they posted.
        getHandler().removeCallbacks(task);
    }

    /**
     * 把xml布局文件变成View对象
     */

    public static View inflate(int layoutId) {

        // With a null parent, the root's layout_ attributes are not turned into LayoutParams;
        // setViewLayoutParams covers this by creating plain LayoutParams when none exist.
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    /**
     * 获取资源
     */

    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 根据id获取字符串
     */

    public static String getString(int id) {

        return getResources().getString(id);
    }

    /**
     * 根据id获取字符串数组
     */

    public static String[] getStringArray(int id) {

        return getResources().getStringArray(id);
    }

    /**
     * 根据id获取尺寸
     */

    public static int getDimens(int id) {

        // getDimensionPixelSize rounds to whole pixels, and a non-zero size never drops below 1.
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * 根据id获取图片对象
     */

    public static Drawable getDrawable(int id) {

        return getResources().getDrawable(id);
    }

    /**
     * 根据id获取颜色的int
     */

    public static int getColor(int id) {

        return getResources().getColor(id);
    }

    /**
     * 根据id获取颜色的状态选择器
     */

    public static ColorStateList getColorStateList(int id) {

        return getResources().getColorStateList(id);
    }

    /**
     * 判断当前是否是主线程
     */

    public static boolean isRunInMainThread() {
        // 获取当前线程的id
        int currentThreadId = android.os.Process.myTid();

        // Compares kernel thread ids, so MyApplication must have stored Process.myTid from the
        // main thread.
        return currentThreadId == MyApplication.getMainThreadId();
    }

    /**
     * 在主线程执行任务
     */
    public static void runInMainThread(Runnable task) {
        // Runs the task at once on the main thread, otherwise queues it, so it may finish before
        // or after this call returns.
        if (isRunInMainThread()) {
            task.run();
        } else {
            post(task);
        }
    }

    public static void configSize(float width, float height) {
        // Later ratios read these values at call time; earlier scaled results are not recomputed.
        PX_WIDTH = width;
        PX_HEIGHT = height;
    }

    /**
     * One shared object, refilled from the display on each call with an Activity context (so a
     * rotation is seen); any other context returns the last values, the DisplayMetrics defaults
     * until an Activity has filled it.
     */
    public static DisplayMetrics getDisplayMetrics(Context ctx) {
        if (null == sDisplayMetrics) {
            sDisplayMetrics = new DisplayMetrics();
        }
        if (ctx instanceof Activity) {
            Activity act = (Activity) ctx;
            // getMetrics fills the shared object in place, so any reference returned earlier also
            // sees the new values.
            act.getWindowManager().getDefaultDisplay().getMetrics(sDisplayMetrics);
        }
        return sDisplayMetrics;
    }

    public static int getScreenWidth() {
        // Fresh only when the current context is an Activity; otherwise this is the last value
        // stored.
        return getDisplayMetrics(MyApplication.getCurruntContext()).widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics(MyApplication.getCurruntContext()).heightPixels;
    }

    public static float getDensity() {
        return getDisplayMetrics(MyApplication.getCurruntContext()).density;
    }

    /**
     * Scales the design size to real px, converts it to dp, and hands that to setTextSize, which
     * reads it as sp. E.g. 28 BY_WIDTH on a 1080 px wide screen gives ratio 1.44 and 40.32 px; at
     * density 3 that is (int)(13.44 + 0.5) = 13.
     */
    private static void setTextSize(Context ctx, TextView textView, float originSize, int flag) {
        if ((null == textView) || (null == ctx) || originSize <= 0) {
            LogUtils.e("null == textView || null == ctx || originSize <= 0");
            return;
        }
        textView.setTextSize(px2dip(originSize * getParamRatio(flag)) );
    }

    public static void setTextSize(TextView textView, float originSize, int flag) {
        setTextSize(MyApplication.getCurruntContext(), textView, originSize, flag);
    }

    // 获取实际像素值，未知的flag按高度计算
    public static float getParamRatio(int flag) {
        // This first value is kept for unknown flags; for example, a 2400 px screen height gives
        // 2400 / 1333 ≈ 1.8.
        float ratio = getScreenHeight() / PX_HEIGHT;
        switch (flag) {
            case BY_HEIGHT: {
                ratio = getScreenHeight() / PX_HEIGHT;
                break;
            }
            case BY_WIDTH: {
                ratio = getScreenWidth() / PX_WIDTH;
                break;
            }
            case BY_ORIGINAL: {
                ratio = 1.0f;
                break;
            }
        }
        return ratio;
    }

    public static float getRealSize(float originSize, int flag) {
        // For example, 100 BY_HEIGHT on a 2666 px tall screen with the default 1333 canvas gives
        // 200.
        return originSize * getParamRatio(flag);
    }

    public static void setTextViewLayouParams(TextView tv, int width, int height, float textSize, int flag) {
        // All four margins are passed as NO_CHANGE, so only text size, width and height change.
        setTextViewLayouParams(tv, width, height, textSize, UIUtils.NO_CHANGE, UIUtils.NO_CHANGE, UIUtils.NO_CHANGE, UIUtils.NO_CHANGE, flag);
    }

    public static float getScreenAspectRatio(Context ctx) {

        // Width divided by height from the shared metrics, e.g. 1080 / 2400 = 0.45.
        return getScreenWidth() * 1.0f / getScreenHeight();
    }

    public static void setTextViewLayouParams(TextView tv, int width, int height, float textSize, int left, int top, int right, int bottom, int flag) {
        // Text size is set first, then size, then margins; setViewLayoutParams already calls
        // setViewMargin with NO_CHANGE, so the margins come from the last call.
        setTextSize(tv, textSize, flag);
        setViewLayoutParams(tv, width, height, flag);
        setViewMargin(tv, left, top, right, bottom, flag);
    }

    public static void setTextViewMargin(TextView tv, float textSize, int left, int top, int right, int bottom, int flag) {
        setTextSize(tv, textSize, flag);
        // If the view has no LayoutParams, this call creates WRAP_CONTENT ones, which carry no
        // margins, and setViewMargin below then does nothing.
        setViewLayoutParams(tv, UIUtils.NO_CHANGE, UIUtils.NO_CHANGE, flag);
        setViewMargin(tv, left, top, right, bottom, flag);
    }

    public static void setTextViewPadding(TextView tv, float textSize, int left, int top, int right, int bottom, int flag) {
        setTextSize(tv, textSize, flag);
        // Leaves width and height alone, and scales only the sides of padding that are given.
        setViewLayoutParams(tv, UIUtils.NO_CHANGE, UIUtils.NO_CHANGE, flag);
        setViewPadding(tv, left, top, right, bottom, flag);
    }

    public static void setViewLayoutParams(View view, int width, int height, int flag) {
        setViewLayoutParams(view, width, height, UIUtils.NO_CHANGE, UIUtils.NO_CHANGE, UIUtils.NO_CHANGE, UIUtils.NO_CHANGE, flag);
    }

    public static void setViewLayoutParams(View view, int width, int height, int left, int top, int right, int bottom, int flag) {
        // A zero width or height rejects the whole call, margins included, so use NO_CHANGE to
        // keep a side.
        if ((null == view) || (0 == width) || (0 == height)) {
            LogUtils.e("传入的控件为空, 或者宽高的数值为0");
            return;
        }
        float ratio = getParamRatio(flag);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unscaled; other sizes round half
        // up, e.g. 200 BY_WIDTH on a 1080 px screen gives (int)(288 + 0.5) = 288.
        if (UIUtils.NO_CHANGE != width && UIUtils.MATCH_PARENT != width && UIUtils.WRAP_CONTENT != width) {
            width = (int) (width * ratio + 0.5);
        }
        if (UIUtils.NO_CHANGE != height && UIUtils.MATCH_PARENT != height && UIUtils.WRAP_CONTENT != height) {
            height = (int) (height * ratio + 0.5);
        }

        if (null == layoutParams) {
            // A freshly created plain LayoutParams is not a MarginLayoutParams, so setViewMargin
            // below leaves the margins untouched.
            // NO_CHANGE has no value to keep here, so that side takes ViewGroup's default.
            layoutParams = new ViewGroup.LayoutParams(UIUtils.NO_CHANGE != width ? width : UIUtils.WRAP_CONTENT,
                    UIUtils.NO_CHANGE != height ? height : UIUtils.WRAP_CONTENT);
        } else {
            if (UIUtils.NO_CHANGE != width) {
                layoutParams.width = width;
            }
            if (UIUtils.NO_CHANGE != height) {
                layoutParams.height = height;
            }
        }
        // Setting the params back, even the same object, makes the view lay out again with the new
        // size.
        view.setLayoutParams(layoutParams);
        setViewMargin(view, left, top, right, bottom, flag);
    }

    /**
     * Works only when the view's LayoutParams are MarginLayoutParams, which comes from the parent
     * type; each side other than NO_CHANGE is scaled and rounded, and 0 sets that margin to 0.
     */
    public static void setViewMargin(View view, int left, int top, int right, int bottom, int flag) {
        if (null == view) {
            LogUtils.e("传入的控件为空");
            return;
        }
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            LogUtils.e("LayoutParams 不属于 MarginLayoutParams");
            return;
        }
        float ratio = getParamRatio(flag);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (NO_CHANGE != left) {
            layoutParams.leftMargin = (int) (left * ratio + 0.5);
        }
        if (NO_CHANGE != right) {
            layoutParams.rightMargin = (int) (right * ratio + 0.5);
        }
        if (NO_CHANGE != bottom) {
            layoutParams.bottomMargin = (int) (bottom * ratio + 0.5);
        }
        if (NO_CHANGE != top) {
            layoutParams.topMargin = (int) (top * ratio + 0.5);
        }

        // Reassigning the mutated params is what makes the new margins take effect in layout.
        view.setLayoutParams(layoutParams);
    }

    public static void setViewPadding(View view, int left, int top, int right, int bottom, int flag) {
        if (null == view) {
            LogUtils.e("传入的控件为空");
            return;
        }
        float ratio = getParamRatio(flag);

        // Sides given as NO_CHANGE keep their current padding.
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();

        if (NO_CHANGE != left) {
            paddingLeft = (int) (left * ratio + 0.5);
        }
        if (NO_CHANGE != right) {
            paddingRight = (int) (right * ratio + 0.5);
        }
        if (NO_CHANGE != bottom) {
            paddingBottom = (int) (bottom * ratio + 0.5);
        }
        if (NO_CHANGE != top) {
            paddingTop = (int) (top * ratio + 0.5);
        }

        // setPadding takes its arguments in left, top, right, bottom order, unlike the order the
        // sides were read above.
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void dispathTouchEventUtil(MotionEvent ev, Activity ctx) {
        // Acts only on ACTION_DOWN; move and up events never hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = ctx.getCurrentFocus();
            // A null focus view makes isShouldHideKeyboard return false, so v is non-null when
            // getWindowToken is called.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken(), ctx.getApplicationContext());
            }
        }
    }

    // 点击位置在输入框之外时需要隐藏键盘
    private static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText qualifies. The bounds test is strict, so an EditText at (20,100)
        // sized 300×80 spans x 20 to 320 and y 100 to 180 exclusive, and a touch at (20,150)
        // counts as outside.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int top = l[1];
            int bottom = top + v.getHeight();
            int left = l[0];
            int right = left + v.getWidth();
            return !((event.getX() > left) && (event.getX() < right) && (event.getY() >
                    top) && (event.getY() < bottom));
        }
        return false;
    }

    private static void hideKeyboard(IBinder token, Context ctx) {
        // A null token, from a view not attached to a window, skips hiding.
        if (token != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard alone if it was shown with SHOW_FORCED.
            mInputMethodManager.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
