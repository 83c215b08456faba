/*
 * Serves as the security-settings hub. onResume writes the masked mobile number from UserUtils
 * into tv_mobile, and each of the three rows opens its own screen: CheckPwdActivity for password
 * settings, SwitchGestureActivity, and CheckIDCardActivity for changing the phone.
 */
package cn.gov.welvilia.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.UserUtils;

import org.xutils.view.annotation.ViewInject;

public class SafeCenterActivity extends BaseActivity {

    @ViewInject(R.id.lin_pwd_setting)
    private LinearLayout lin_pwd_setting;

    @ViewInject(R.id.lin_finger_pwd)
    private LinearLayout lin_finger_pwd;


    @ViewInject(R.id.lin_change_phone)
    private LinearLayout lin_change_phone;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_safe_center);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(getResources().getString(R.string.safe_center));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs in onResume, the number is re-read every time the screen returns to
        // the front, so a change made elsewhere shows up.
        TextView textView = (TextView) findViewById(R.id.tv_mobile);
        String mobile = UserUtils.getUserNum();
        // Keeps the first three characters and characters 7 to 10, masking 3 to 6: 13812345678
        // becomes 138****5678. The number must have at least 11 characters, or substring throws.
        String  str = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        textView.setText(str);

    }

    @Override
    protected void initListener() {
        super.initListener();
        lin_pwd_setting.setOnClickListener(this);
        lin_finger_pwd.setOnClickListener(this);
        lin_change_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_pwd_setting:
                JumpActivity(CheckPwdActivity.class);
                break;
            case R.id.lin_finger_pwd:
                JumpActivity(SwitchGestureActivity.class);
                break;
            case R.id.lin_change_phone:
                JumpActivity(CheckIDCardActivity.class);
                break;

        }
    }
}
