/*
 * Password settings screen with two rows: one opens ResetAuthPwdActivity, the other opens
 * CheckPwdActivity.
 */
package cn.gov.welvilia.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 密码设置界面
 */

public class PwdSettingActivity extends BaseActivity {

    @ViewInject(R.id.lin_reset_auth_pwd)
    private LinearLayout lin_reset_auth_pwd;//重置授权码
    @ViewInject(R.id.lin_reset_login_pwd)
    private LinearLayout lin_reset_login_pwd;//重置登录密码

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pwd_setting);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(getResources().getString(R.string.password_setting));
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both rows send clicks to this activity's onClick.
        lin_reset_auth_pwd.setOnClickListener(this);
        lin_reset_login_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks on any other view get only what super.onClick does.
        switch (view.getId()) {
            case R.id.lin_reset_auth_pwd:
                JumpActivity(ResetAuthPwdActivity.class);
                break;
            case R.id.lin_reset_login_pwd:
                JumpActivity(CheckPwdActivity.class);
                break;
        }
    }
}
