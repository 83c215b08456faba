/*
 * Checks a drawn gesture against the one stored under key_gesture_str and reports the outcome to
 * the caller through the activity result. The check_type intent extra picks login mode, which is
 * the default, or check mode; the mode changes the cancel text and what happens after too many
 * failures. UnlockView in check mode asks isUnlockSuccess to compare the drawing, then calls
 * onSuccess or onFailure, and count tracks the failures. RESULT_OK means the gesture was verified,
 * either directly or through a successful phone check in CheckPhoneActivity. Result 1 means the
 * user backed out or was sent to account login.
 */
package cn.gov.welvilia.activity.pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.CheckPhoneActivity;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.view.UnlockView;

import org.xutils.view.annotation.ViewInject;

/**
 * 确认手势密码
 */
public class MyConfirmPatternActivity extends BaseActivity implements UnlockView.OnUnlockListener {
    /**登录*/
    public static final int TYPE_LOGIN = 18;
    /**验证*/
    public static final int TYPE_CHECK = 19;

    /**
     * Intent extra read in initData; onClick and onFailure act only on TYPE_LOGIN or TYPE_CHECK,
     * so any other value leaves the cancel button and the lockout branch without an action.
     */
    public static final String KEY_CHECK_TYPE = "check_type";

    @ViewInject(R.id.unlock)
    private UnlockView mUnlockView;
    @ViewInject(R.id.tv_pattern_tips)
    private TextView tv_pattern_tips;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    private String patternString;
    private String pwd;
    private int mType = TYPE_LOGIN;

    /**
     * Failed attempts before the last one; it runs from 0 to 4 and is never reset, so once it
     * reaches 4 every further failure takes the lockout branch in onFailure.
     */
    private int count;
    /**
     * Request code for the CheckPhoneActivity jump, matched again in onActivityResult.
     */
    private final int CODE_FORGET = 4325;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_check_pattern);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(R.string.check_gesture);
        // Stored pattern; when it is null, pwd.equals(null) in isUnlockSuccess returns false, so
        // every attempt fails.
        pwd = SPUtils.getString("key_gesture_str");
        if (getIntent() != null) {
            mType = getIntent().getIntExtra(KEY_CHECK_TYPE,TYPE_LOGIN);
        }

        if(mType == TYPE_CHECK){
            tv_cancel.setText("忘记手势密码");
        }
        findViewById(R.id.iv_goto_home).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mUnlockView.setMode(UnlockView.MODE_CHECK);
        mUnlockView.setOnUnlockListener(this);

        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v == tv_cancel){
            if(mType == TYPE_LOGIN){ //使用账号密码登录
                onBackPressed();
            }else if(mType == TYPE_CHECK){ //忘记手势密码
                forgetGesture();
            }
        }
    }

    private void forgetGesture(){
        Bundle bundle = new Bundle();
        bundle.putInt("key_target", CheckPhoneActivity.TYPE_FORGET_GESTURE);
        JumpActivityForResult(CheckPhoneActivity.class,CODE_FORGET,bundle);
    }


    @Override
    public void onBackPressed() {
        setResult(1);
        finish();
    }

    @Override
    public boolean isUnlockSuccess(String pwd) {
        // The parameter is the drawn pattern and shadows the stored field read in initData.
        return pwd.equals(this.pwd);
    }

    @Override
    public void onSuccess() {
        ToastUtil.show("验证通过");
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onFailure() {
        // Example: failures 1 to 4 raise count from 0 to 4 and ask again; the fifth finds count
        // equal to 4 and ends the attempt.
        if(count < 4){
            count++;
            ToastUtil.show("手势错误，请重新输入");
            return;
        }else{
            if(mType == TYPE_LOGIN){
                ToastUtil.show("错误五次，请使用帐密登录");
                // Persists the lockout flag before returning result 1 to the caller.
                SPUtils.put("key_is_gesture_lock",true);
                setResult(1);
                finish();
            }else if(mType == TYPE_CHECK){
                ToastUtil.show("错误五次，请验证手机号后关闭手势");
                forgetGesture();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful phone check counts as verified; any other result leaves this screen
        // open for more attempts.
        if(requestCode == CODE_FORGET && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
