/*
 * Lets the user turn pattern-lock use on or off and reach the pattern reset flow, keeping the
 * on/off state in SPUtils under "key_is_use_gesture". onResume reads that flag into isOpen, and
 * showSwitch redraws the screen from it. Turning the feature on requires drawing a new pattern in
 * MySetPatternActivity, and turning it off requires confirming the current one in
 * MyConfirmPatternActivity. Only a RESULT_OK reply from either screen flips and saves the flag.
 */
package cn.gov.welvilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.pattern.MyConfirmPatternActivity;
import cn.gov.welvilia.activity.pattern.MySetPatternActivity;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.SPUtils;

import org.xutils.view.annotation.ViewInject;

public class SwitchGestureActivity extends BaseActivity {
    @ViewInject(R.id.iv_switch)
    private ImageView iv_switch;
    @ViewInject(R.id.lin_finger_pwd)
    private LinearLayout lin_finger_pwd;
    @ViewInject(R.id.lin_gesture_modify)
    private LinearLayout lin_gesture_modify;
    /**
     * Mirrors the stored flag and is reread on every onResume, so onActivityResult saves any
     * change before the activity resumes and that reread keeps it.
     */
    private boolean isOpen;//是否使用手势
    /**
     * Request codes that let onActivityResult tell whether a returning result came from setting a
     * pattern or from confirming one.
     */
    private final int CODE_SET_GESTURE = 2233;
    private final int CODE_CHECK_GESTURE = 2323;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_switch_gesture);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(R.string.finger_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOpen = SPUtils.getBoolean("key_is_use_gesture");
        showSwitch();
    }

    @Override
    protected void initListener() {
        super.initListener();
        lin_finger_pwd.setOnClickListener(this);
        lin_gesture_modify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_finger_pwd:
                // When off, a new pattern must be set before enabling; when on, the existing
                // pattern must be confirmed before disabling.
                if (!isOpen) {
                    JumpActivityForResult(MySetPatternActivity.class, CODE_SET_GESTURE);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("check_type", MyConfirmPatternActivity.TYPE_CHECK);
                    JumpActivityForResult(MyConfirmPatternActivity.class, CODE_CHECK_GESTURE, bundle);

                }
                break;
            case R.id.lin_gesture_modify:
                Bundle bundle = new Bundle();
                bundle.putInt("key_target", CheckPhoneActivity.TYPE_RESET_GESTURE);
                JumpActivity(CheckPhoneActivity.class, bundle);
                break;
        }
    }

    private void showSwitch() {
        iv_switch.setImageResource(isOpen ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
        // The modify row is visible only while the feature is on, so this screen offers no reset
        // when no pattern is in use.
        lin_gesture_modify.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled attempts leave isOpen and the stored flag unchanged; for example, backing out
        // of MySetPatternActivity keeps the switch off.
        if (requestCode == CODE_SET_GESTURE && resultCode == RESULT_OK) {
            isOpen = true;
            SPUtils.put("key_is_use_gesture", isOpen);
            showSwitch();
        } else if (requestCode == CODE_CHECK_GESTURE && resultCode == RESULT_OK) {
            isOpen = false;
            SPUtils.put("key_is_use_gesture", isOpen);
            showSwitch();
        }
    }
}
