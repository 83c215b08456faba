/*
 * Lets a logged-in user change the login password using three fields: old, new and confirmation.
 * The submit button is enabled only while all three are non-empty, and a link leads to the
 * SMS-based reset. changePwd checks the input locally and posts it to URL_RESET_PWD. On success it
 * clears the stored user and opens SettingResultActivity with a password-success result. The
 * forgot link opens CheckPhoneActivity in TYPE_LOGIN mode instead.
 */
package cn.gov.welvilia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.httpentity.BaseRespProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.StringUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * 账户安全：修改登录密码
 */

public class CheckPwdActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.tv_forget_pwd)
    private TextView tv_forget_pwd;
    @ViewInject(R.id.btn_sure)
    private TextView btn_sure;
    @ViewInject(R.id.cet_old_password)
    private ClearEditText cet_old_password;
    @ViewInject(R.id.cet_new_password)
    private ClearEditText cet_new_password;
    @ViewInject(R.id.cet_comfirm_password)
    private ClearEditText cet_comfirm_password;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_check_pwd);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(R.string.modify_login_pwd);
    }

    @Override
    protected void initListener() {
        super.initListener();
        cet_old_password.addTextChangedListener(this);
        cet_new_password.addTextChangedListener(this);
        cet_comfirm_password.addTextChangedListener(this);
        btn_sure.setOnClickListener(this);
        // Starts disabled; afterTextChanged is the only place that enables it.
        btn_sure.setEnabled(false);
        tv_forget_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                Bundle bundle = new Bundle();
                // In TYPE_LOGIN mode CheckPhoneActivity checks the SMS code against the current
                // user's number and then opens ResetLoginPwdActivity.
                bundle.putInt(CheckPhoneActivity.KEY_TAGET, CheckPhoneActivity.TYPE_LOGIN);
                JumpActivity(CheckPhoneActivity.class, bundle, true);
                break;
            case R.id.btn_sure:
                changePwd();
                break;
        }
    }

    /**
     * Checks run in order: the old password passes isLegalPwd, the new password passes isLegalPwd,
     * and the confirmation equals the new one. The first failure shows a toast and stops, so
     * nothing is sent.
     */
    private void changePwd() {
        String oldPwd = cet_old_password.getTextStr();
        if (!StringUtils.isLegalPwd(oldPwd)) {
            ToastUtil.show("请输入正确的旧密码");
            return;
        }
        String newPwd = cet_new_password.getTextStr();
        if (!StringUtils.isLegalPwd(newPwd)) {
            ToastUtil.show("请输入格式正确的新密码");
            return;
        }
        String confirmpwd = cet_comfirm_password.getTextStr();
        if (!newPwd.equals(confirmpwd)) {
            ToastUtil.show("确认密码和新密码不一致");
            return;
        }
        //发送密码修改
        try {
            // The payload carries the old password under "code" and the new one under both
            // "confirmPwd" and "pwd", which are equal at this point. The mobile comes from the
            // current user, with type 1.
            NetUtils.post(Constant.URL_RESET_PWD)
                    .setJsonStr(new JSONObject()
                            .put("code", oldPwd)//旧密码
                            .put("confirmPwd", newPwd)
                            .put("mobile", UserUtils.getUserNum())
                            .put("pwd", newPwd)//新密码
                            .put("type", 1)
                            .toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy respData) {
                            //登陆密码修改成功
                            //退出登录态
                            UserUtils.setUser(null);
                            // The stored user was cleared just above, ending the login state. The
                            // result screen is told which setting changed (TYPE_PWD) and that it
                            // succeeded (TYPE_SUCCESS).
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_result_tips", SettingResultActivity.TYPE_PWD);
                            bundle.putInt("key_result", SettingResultActivity.TYPE_SUCCESS);
                            JumpActivity(SettingResultActivity.class, bundle, true);

                        }

                        @Override
                        public void onFailed(BaseRespProxy errorInfo) {
                            super.onFailed(errorInfo);
                            ToastUtil.show(errorInfo.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in any of the three fields re-checks all of them. Only emptiness is checked
        // here; format and matching are checked on submit in changePwd.
        if (!TextUtils.isEmpty(cet_old_password.getTextStr()) &&
                !TextUtils.isEmpty(cet_new_password.getTextStr()) &&
                !TextUtils.isEmpty(cet_comfirm_password.getTextStr())) {
            btn_sure.setEnabled(true);
        } else {
            btn_sure.setEnabled(false);
        }
    }
}
