/*
 * Asks whether the user remembers the authorization password. The remember button opens an
 * AuthPwdDialog whose listener moves on to SetAuthPwdActivity; the other button goes straight to
 * CheckPhoneActivity.
 */
package cn.gov.welvilia.activity;

import android.view.View;
import android.widget.Button;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.view.AuthPwdDialog;

import org.xutils.view.annotation.ViewInject;

public class ResetAuthPwdActivity extends BaseActivity {

    @ViewInject(R.id.btn_no_remember)
    private Button btn_no_remember;

    @ViewInject(R.id.btn_remember)
    private Button btn_remember;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reset_auth_pwd);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_remember.setOnClickListener(this);
        btn_no_remember.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_remember:
                showInputDialog();
                break;
            case R.id.btn_no_remember:
                JumpActivity(CheckPhoneActivity.class);
                break;
        }
    }

    private void showInputDialog() {
        // A new dialog is built on each tap, and showInput is called only after the input listener
        // is attached, so a submitted password has a handler.
        AuthPwdDialog inputDialog = new AuthPwdDialog(this);
        inputDialog.setInputListener(pwd -> {
            // 输入的授权密码在此不做校验
            JumpActivity(SetAuthPwdActivity.class);
        });
        inputDialog.showInput();
    }
}
