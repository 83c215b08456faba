/*
 * Lets the user set a new login password by typing it twice, then posts it to one of two endpoints
 * chosen by the reset type in the launching Intent. initData copies the mobile, code, ID card
 * number and type from the Intent. setPassword compares the two entries and dispatches to resetPwd
 * or forgetPwd. On success, both requests clear the stored user and open SettingResultActivity
 * with a password-success result.
 */
package cn.gov.welvilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.httpentity.BaseRespProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class ResetLoginPwdActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.btn_next)
    private TextView btn_next;

    @ViewInject(R.id.cet_pwd)
    private ClearEditText et_pwd;

    @ViewInject(R.id.cet_pwd_again)
    private ClearEditText et_pwd_again;

    /**
     * These defaults survive only when there is no Intent; getStringExtra returns null for a
     * missing extra, so the fields can become null after initData.
     */
    private String mobile = "";
    private String code = "";
    private String idCardNo = "";
    /**
     * Selects the request path in setPassword; TYPE_RESET is the fallback when the extra is
     * absent.
     */
    private int mType = TYPE_RESET;

    public static final String KEY_RESET_TYPE = "key_reset_type";
    public static final int TYPE_FORGET = 19;
    public static final int TYPE_RESET = 18;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reset_login_pwd);
    }


    @Override
    protected void initData() {
        super.initData();
        setTitleStr(getResources().getString(R.string.reset_login_pwd));
        Intent intent = getIntent();
        if (intent != null) {
            mobile = intent.getStringExtra("mobile");
            code = intent.getStringExtra("code");
            // The Intent key is ic_card_no, while forgetPwd sends the value as idcardNo; resetPwd
            // does not send it at all.
            idCardNo = intent.getStringExtra("ic_card_no");
            mType = intent.getIntExtra(KEY_RESET_TYPE, TYPE_RESET);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_next.setOnClickListener(this);
        // The button starts enabled before any text is typed; afterTextChanged then sets its state
        // on the first edit.
        btn_next.setEnabled(true);
        et_pwd.addTextChangedListener(this);
        et_pwd_again.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_next) {
            setPassword();
        }
    }

    private void setPassword() {
        String pwd = et_pwd.getTextStr();
        String pwdAgain = et_pwd_again.getTextStr();
        // Only the equality of the two entries is checked here. A type other than TYPE_RESET or
        // TYPE_FORGET matches neither branch, and nothing is sent.
        if (pwd.equals(pwdAgain)) {
            if (mType == TYPE_RESET) {
                resetPwd(pwd);
            } else if (mType == TYPE_FORGET) {
                forgetPwd(pwd);
            }
        } else {
            ToastUtil.show("两次输入的密码不一致");
        }
    }

    /**
     * 忘记密码
     */
    private void forgetPwd(String pwd) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The forget request names the code smsCode and includes the ID card number. The same
            // password fills both pwd and confirmPwd, because setPassword has already confirmed
            // that the entries match.
            jsonObject.put("smsCode", code).put("confirmPwd", pwd).put("mobile", mobile).
                    put("pwd", pwd).put("idcardNo", idCardNo);
            NetUtils.post(Constant.URL_FORGET_RESET_PWD)
                    .setJsonStr(jsonObject.toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy entity) {
                            UserUtils.setUser(null);
                            Bundle bundle = new Bundle();
                            // The result screen is given the message kind TYPE_PWD and the outcome
                            // TYPE_SUCCESS, after the stored user has been cleared.
                            bundle.putInt("key_result_tips", SettingResultActivity.TYPE_PWD);
                            bundle.putInt("key_result", SettingResultActivity.TYPE_SUCCESS);
                            JumpActivity(SettingResultActivity.class, bundle);
                        }

                        @Override
                        public void onFailed(BaseRespProxy entity) {
                            super.onFailed(entity);
                            ToastUtil.show(entity.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 重置密码
     */
    private void resetPwd(String pwd) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Unlike forgetPwd, this request names the code field code, adds type 2 and leaves out
            // the ID card number.
            jsonObject.put("code", code).put("confirmPwd", pwd).put("mobile", mobile).
                    put("pwd", pwd).put("type", 2);
            NetUtils.post(Constant.URL_RESET_PWD)
                    .setJsonStr(jsonObject.toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy entity) {
                            UserUtils.setUser(null);
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_result_tips", SettingResultActivity.TYPE_PWD);
                            bundle.putInt("key_result", SettingResultActivity.TYPE_SUCCESS);
                            // The result extras match forgetPwd's, but this jump passes a third
                            // argument, true, to JumpActivity, which forgetPwd does not.
                            JumpActivity(SettingResultActivity.class, bundle, true);
                        }

                        @Override
                        public void onFailed(BaseRespProxy entity) {
                            super.onFailed(entity);
                            ToastUtil.show(entity.getMessage());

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
        // Enables the button only while both fields hold at least one character; clearing either
        // field disables it again.
        if (et_pwd.getTextStr().length() > 0 && et_pwd_again.getTextStr().length() > 0) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }
}
