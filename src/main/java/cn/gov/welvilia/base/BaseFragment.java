/*
 * Base for the app's fragments. onCreateView calls initView, which must supply a root through
 * setContentView, then initAfterUI, and returns that root. Clicks arrive through onClick, which
 * drops any that follow the last accepted click within a second, and subclasses receive the rest
 * in onViewClick. The static JumpActivity helpers start activities from the application's current
 * context, as BaseActivity's do.
 */
package cn.gov.welvilia.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gov.welvilia.MyApplication;
import cn.gov.welvilia.utils.LogUtils;

import java.util.Calendar;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected boolean isInit = false;
	private View mHomeView;

	//onCreateView——>1

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.d("----------fragment oncreate:" + getClass().getName());

		// isInit is not assigned in this class. Once a subclass sets it, later calls return the
		// existing root without running initialisation again.
		if(isInit){
			return mHomeView;
		}
		initView(inflater);
		initAfterUI();
		// When initView never called setContentView, null is returned and the fragment has no
		// view.
		if(mHomeView == null){
			LogUtils.e("home view not init.");
		}
		return mHomeView;
	}

	//initView()——>2
	abstract protected void initView(LayoutInflater inflater);

	/***
	 * 设置fragment的根view
	 *
	 * @param mHomeView
	 */
	public void setContentView(View mHomeView) {
		this.mHomeView = mHomeView;
	}
    //以layout形式显示fragment内容
	public void setContentView(int layout) {
		// Inflating with a null parent drops the root's XML layout params. getActivity must be
		// non-null here, so the fragment must already be attached.
		this.mHomeView = LayoutInflater.from(getActivity()).inflate(layout, null);
	}
	//拿到layout资源文件中的组件view
	public <T extends View> T getView(int resourceId) {
		// Before setContentView there is no root, so lookups return null.
		if(mHomeView != null){
			return (T) mHomeView.findViewById(resourceId);
		}
		return null;
	}

	//initAfterUI()——>3
	abstract protected void initAfterUI();

	// ================================== 防止快速点击的操作 ==============================//
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		// lastClickTime starts at 0, so the first click passes. For example, clicks at 5000, 5800
		// and 6100 ms: the first passes, the second is dropped (800 ≤ 1000), and the third passes
		// (1100). Dropped clicks do not move lastClickTime.
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onViewClick(v);
		}
	}

	public void onViewClick(View v){
        //implements in subClass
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
		Context context = MyApplication.getCurruntContext();
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
		// Unlike BaseActivity, there is no type check here, so finishing requires the current
		// context to be an Activity.
		if (isFinishCurrent) {
			((Activity) context).finish();
		}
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
		// The current context must be an Activity, which receives the result.
		Activity context = (Activity) MyApplication.getCurruntContext();
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onResume(){
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns false here; subclasses override it to report their own state.
	 */
	public boolean isComplete() {
		return false;
	}
}
