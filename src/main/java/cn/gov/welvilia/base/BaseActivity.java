/*
 * Base for the app's activities. onCreate makes the activity the application's current context,
 * then runs initView, xUtils view injection, initListener and initData in that order. It wires the
 * shared top bar: title, right text, back and home buttons, and status-bar padding. The static
 * JumpActivity helpers start activities from the current context. onStop records when a logged-in
 * user's app leaves the foreground. The next onResume sends them to LoginActivity if gesture lock
 * is on and more than two minutes have passed.
 */
package cn.gov.welvilia.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.gov.welvilia.MyApplication;
import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.activity.LoginActivity;
import cn.gov.welvilia.activity.pattern.MyConfirmPatternActivity;
import cn.gov.welvilia.activity.pattern.MySetPatternActivity;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.utils.UserUtils;

import com.walid.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Read by onCreateView during inflation, so a subclass must change it before its layout is
	 * inflated in initView.
	 */
	protected boolean needAuto = true;
	/**
	 * Set by onStop when the whole app goes to the background, and cleared by the next onResume on
	 * this same instance.
	 */
	protected boolean isBack = false;
	private long goBackTime = 0;
	private long returnTime = 0;
	/**
	 * 120000 ms, the time in the background after which onResume demands the gesture again.
	 */
	private final long EACH_TIME = 2 * 60 * 1000;// 在后台超过2分钟后回到前台，需重新验证手势密码

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initView so that any JumpActivity call made during set-up starts from this
		// activity.
		MyApplication.setCurruntContext(this);
		initView();
		// Injection runs after initView, so it sees the layout set there, and before the listeners
		// and data that may use injected fields.
		x.view().inject(this);
		initListener();
		initData();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.BLACK);
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// getIdentifier returns 0 when the dimension does not exist, and the height then stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			result = getResources().getDimensionPixelSize(resourceId);
		return result;
	}

	private void addStatusViewWithColor(Activity activity, int color) {
		// The status-bar-high view is added to the content frame with the given colour as its
		// background.
		ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
		View statusBarView = new View(activity);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
		statusBarView.setBackgroundColor(color);
		decorView.addView(statusBarView, lp);
	}

	abstract protected void initView();

	protected void setTitleStr(String title) {
		// An empty title leaves the current text, and a layout without tv_title is ignored.
		if (TextUtils.isEmpty(title)) {
			return;
		}
		View tv = findViewById(R.id.tv_title);
		if (tv != null) {
			((TextView) tv).setText(title);
		}
	}

	protected void setTitleStr(@StringRes int id) {
		setTitleStr(getResources().getString(id));
	}

	protected void setRightText(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		View tv = findViewById(R.id.tv_right);
		if (tv != null) {
			((TextView) tv).setText(text);
		}
	}

	protected void initData() {
	}

	/**
	 * Each id is optional; setOnclickListener skips views the layout lacks, so screens without a
	 * top bar still work.
	 */
	protected void initListener() {
		setOnclickListener(R.id.iv_back);
		setOnclickListener(R.id.tv_right);
		setOnclickListener(R.id.iv_goto_home);
	}

	protected void setOnclickListener(@IdRes int id) {
		View view = findViewById(id);
		if (view == null) {
			return;
		}
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// tv_right gets this listener but has no branch here; subclasses handle it by overriding
		// onClick.
		if (v.getId() == R.id.iv_back) {
			onBackPressed();
		} else if(v.getId() == R.id.iv_goto_home){
			JumpActivity(HomeActivity.class);
		}
	}

	/**
	 * 系统返回键的处理方法
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	public static void JumpActivity(Class<?> cls) {
		JumpActivity(cls, false);
	}

	public static void JumpActivity(Class<?> cls, boolean isFinishCurrent) {
		JumpActivity(cls, null, isFinishCurrent);
	}

	public static void JumpActivity(Class<?> cls, Bundle bundle) {
		JumpActivity(cls, bundle, false);
	}

	public static void JumpActivity(Class<?> cls, Bundle bundle, boolean isFinishCurrent) {
		// The current context is the activity most recently created or resumed, not necessarily
		// the caller. Finishing happens only when that context is an Activity.
		Context context = MyApplication.getCurruntContext();
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
		if (isFinishCurrent && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 重写LayoutInflaterFactory的onCreateView，用于修改view的宽高大小
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		View view = null;
		// AutoUtils returns null for view names it does not build, and those fall back to normal
		// inflation.
		if (needAuto) {
			view = AutoUtils.genAutoView(name, context, attrs);
			if (view != null) {
				LogUtils.d("AutoLayout ---> " + name);
				return view;
			}
		}
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onResume() {
		super.onResume();
		calculateStatusBar();
		MyApplication.setCurruntContext(this);
		// Nothing is checked unless a user is logged in and this instance was marked as returning
		// from the background.
		if (!UserUtils.isLogin()
				|| !isBack) {
			return;
		}
		isBack = false;
		// The timestamp is compared against the moment onStop recorded going back.
		returnTime = System.currentTimeMillis();
		//判断是否需要重新输入密码
		if (SPUtils.getBoolean("key_is_set_gesture") && SPUtils.getBoolean("key_is_use_gesture")
				&& (returnTime - goBackTime) > EACH_TIME
				&& !(this instanceof MyConfirmPatternActivity)
				&& !(this instanceof LoginActivity)
				&& !(this instanceof MySetPatternActivity)) {
			// For example, leaving at t and returning at t + 150000 ms gives 150000 > 120000, so
			// the lock screen opens; at exactly 120000 it does not. The gesture, login and
			// set-pattern screens are excluded so they never redirect to themselves.
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_ignore_gesture", false);
			JumpActivity(LoginActivity.class, bundle);
		}
		// Both times are reset so the next background stay is measured from scratch.
		returnTime = 0;
		goBackTime = 0;
	}

	private boolean isInitStatusBar = false;
	/**
	 * Runs on each resume until a top bar is found, then only once. For example, a ratio of 1.5
	 * and a 72 px status bar give a height of 132 + 72 = 204 px, with 72 px of top padding keeping
	 * the content below the status bar.
	 */
	private void calculateStatusBar() {
		if(isInitStatusBar){
			return;
		}
		View topbar = findViewById(R.id.rl_top_bar);
		if(topbar != null){
			int statusBarHeight = getStatusBarHeight();
			UIUtils.setViewLayoutParams(topbar, FrameLayout.LayoutParams.MATCH_PARENT,
					(int)(88f * UIUtils.getParamRatio(UIUtils.BY_WIDTH)) + statusBarHeight,
					UIUtils.BY_ORIGINAL);
			UIUtils.setViewPadding(topbar, 0, statusBarHeight, 0, 0, UIUtils.BY_ORIGINAL);
			isInitStatusBar = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Background time is tracked only for logged-in users.
		if (!UserUtils.isLogin()) {
			return;
		}
		// onStop also fires when switching to another activity in the app; only a stop that leaves
		// no foreground process for the app counts.
		if (!isAppOnForeground()) {
			isBack = true;
			goBackTime = System.currentTimeMillis();
		}
	}

	/**
	 * 判断应用程序是否在前台
	 *
	 * @return
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as not in the foreground.
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 获取TextView的值，并去除首尾的空格
	 * @param tv
	 * @return
	 */
	protected String getTextStr(TextView tv){
		// A null TextView yields an empty string.
		String str = "";
		if(tv != null){
			str = tv.getText().toString().trim();
		}
		return str;
	}

	/**
	 * 以startActivityForResult方式跳转
	 * @param cls
	 * @param requestCode
	 */
	public static void JumpActivityForResult(Class<?> cls, int requestCode) {
		JumpActivityForResult(cls, requestCode, null);
	}
	/**
	 * 以startActivityForResult方式跳转
	 * @param cls
	 * @param requestCode
	 * @param bundle
	 */
	public static void JumpActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
		// The current context must be an Activity for this cast, and the result is delivered to
		// that activity.
		Activity context = (Activity) MyApplication.getCurruntContext();
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivityForResult(intent, requestCode);
	}
}
