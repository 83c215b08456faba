/*
 * Shows the outcome of a settings change, a registration or a password reset, based on two int
 * extras. KEY_RESULT_TIPS picks the type, and KEY_RESULT picks success or failure. The completion
 * button, the back icon and the system back key all go through onBackPressed. That method sends
 * the user to login or home, depending on the type.
 */
package cn.gov.welvilia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class SettingResultActivity extends BaseActivity {
    public static final String KEY_RESULT = "key_result";
    public static final String KEY_RESULT_TIPS = "key_result_tips";

    /**
     * Type values, read from the KEY_RESULT_TIPS extra; TYPE_SETTING is the default.
     */
    public static final int TYPE_SETTING = 17;
    public static final int TYPE_REGISTER = 34;
    public static final int TYPE_PWD = 35;

    /**
     * Result values, read from the KEY_RESULT extra; any value other than TYPE_SUCCESS shows the
     * failure text.
     */
    public static final int TYPE_SUCCESS = 51;
    public static final int TYPE_FAILED = 68;

    @ViewInject(R.id.tv_result)
    private TextView tv_reuslt;

    @ViewInject(R.id.iv_result)
    private ImageView iv_result;

    @ViewInject(R.id.btn_complete)
    private TextView btn_complete;

    private int mType = TYPE_SETTING;
    private int mResult = TYPE_SUCCESS;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_auth_result);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_complete.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        if(getIntent() != null){
            // Example: extras KEY_RESULT_TIPS=35 and KEY_RESULT=68 select the reset title with the
            // set_failed text.
            mType = getIntent().getIntExtra(KEY_RESULT_TIPS, TYPE_SETTING);
            mResult = getIntent().getIntExtra(KEY_RESULT, TYPE_SUCCESS);
        }

        // A type matching none of the three branches leaves the title and text as the layout sets
        // them.
        if(mType == TYPE_SETTING){
            setTitleStr(getResources().getString(R.string.auth_result));
            if(mResult == TYPE_SUCCESS){
                tv_reuslt.setText(R.string.set_success);
            }else {
                tv_reuslt.setText(R.string.set_failed);
            }
        }else if(mType == TYPE_REGISTER) {
            setTitleStr(getResources().getString(R.string.register_result));
            if(mResult == TYPE_SUCCESS){
                tv_reuslt.setText(R.string.register_success);
            }else {
                tv_reuslt.setText(R.string.register_failed);
            }
        }else if(mType == TYPE_PWD){
            setTitleStr(getResources().getString(R.string.reset_result));
            if(mResult == TYPE_SUCCESS){
                tv_reuslt.setText(R.string.set_success);
            }else {
                tv_reuslt.setText(R.string.set_failed);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both the button and the back icon reuse onBackPressed, so they route the same way as the
        // back key.
        if (v == btn_complete || v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Registration leads to login, and password reset leads to login with is_ignore_gesture
        // set. Settings, or any unknown type, leads to home. finish() removes this screen in every
        // case.
        if(mType == TYPE_REGISTER){
            JumpActivity(LoginActivity.class);
        }else if(mType == TYPE_PWD){
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_ignore_gesture", true);
            JumpActivity(LoginActivity.class, bundle);
        }else {
            JumpActivity(HomeActivity.class);
        }
        finish();
    }
}
