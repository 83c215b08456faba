/*
 * Runs the first step of phone registration: the user enters a mobile number, requests an SMS
 * code, ticks the agreement box and submits a six-digit code for the server to verify. Every text
 * change and every checkbox toggle goes through checkButtonEnable, which gates the next button.
 * Both network paths first validate the number with checkPhoneNum. A verified number is stored in
 * shared preferences and the flow moves on to SetLoginPwdActivity. onDestroy calls stop on the
 * code button.
 */
package cn.gov.welvilia.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.httpentity.BaseRespProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.StringUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.utils.UrlTools;
import cn.gov.welvilia.view.ClearEditText;
import cn.gov.welvilia.view.GetCodeView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class RegisterActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.btn_next)
    private TextView btn_next;

    @ViewInject(R.id.ck_accept)
    private CheckBox ck_accept;

    @ViewInject(R.id.cet_account)
    private ClearEditText et_account;

    @ViewInject(R.id.cet_code)
    private ClearEditText et_code;

    @ViewInject(R.id.tv_accept_item)
    private TextView tv_accept_item;

    /**
     * The code-request button is made unclickable while a request is pending and is made clickable
     * again only when the request fails.
     */
    @ViewInject(R.id.tv_get_code)
    private GetCodeView tv_get_code;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_get_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // Both text fields share this activity's TextWatcher, so editing either one re-runs
        // checkButtonEnable.
        et_account.addTextChangedListener(this);
        et_code.addTextChangedListener(this);
        tv_accept_item.setOnClickListener(this);
        // Toggling the agreement box also re-evaluates the button, since acceptance is one of its
        // conditions.
        ck_accept.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkButtonEnable();
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                UIUtils.closeKeybord(et_account, this);
                UIUtils.closeKeybord(et_code, this);
                checkCode();
                break;
            case R.id.tv_get_code:
                getSMSCode();
                break;
            case R.id.tv_accept_item:
                // The agreement text is a web page under BASE_URL, opened through UrlTools.
                UrlTools.processAction(Constant.BASE_URL + "useragreement/index.html");
                break;
        }
    }

    /**
     * 检验 手机号  验证码 是否准确
     */
    private void checkCode() {
        // Checks run in order: phone, empty code, then code length. Each failure shows a toast and
        // returns early, so only one message appears per tap. A five-digit code such as 12345
        // stops at the length check.
        String phoneNum = et_account.getTextStr();
        if (!checkPhoneNum(phoneNum)) {
            return;
        }
        String smsCode = et_code.getTextStr();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        if (smsCode.length() != 6) {
            ToastUtil.show("请确认验证码长度");
            return;
        }
        JSONObject req = new JSONObject();
        try {
            req.put("mobile", phoneNum);
            req.put("smsCode", smsCode);
            NetUtils.post(Constant.URL_CHECK_CODE).setJsonStr(req.toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy entity) {
                            ToastUtil.show(entity.getMessage());
                            // The verified number is stored under the preference key
                            // user_phone_num before the jump to SetLoginPwdActivity.
                            SPUtils.put("user_phone_num", phoneNum);
                            JumpActivity(SetLoginPwdActivity.class);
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
     * 获取短信验证码
     */
    private void getSMSCode() {
        String phoneNum = et_account.getTextStr();
        if (!checkPhoneNum(phoneNum)) {
            return;
        }
        // Disabling clicks before posting stops a second request while the first is pending. On
        // success the button stays disabled and control passes to startGetCode; on failure it is
        // made clickable again.
        tv_get_code.setClickable(false);
        JSONObject req = new JSONObject();
        try {
            req.put("mobile", phoneNum);
            req.put("type", "1");
            NetUtils.post(Constant.URL_SEND_CODE).setJsonStr(req.toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy entity) {
                            ToastUtil.show(entity.getMessage());
                            tv_get_code.startGetCode();
                        }

                        @Override
                        public void onFailed(BaseRespProxy entity) {
                            super.onFailed(entity);
                            tv_get_code.setClickable(true);
                            ToastUtil.show(entity.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For an empty or malformed number it shows a toast and returns false; the format rule itself
     * is left to StringUtils.isPhoneNumber. Callers return at once on false.
     */
    private boolean checkPhoneNum(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show("请输入手机号");
            return false;
        }
        if (!StringUtils.isPhoneNumber(phoneNum)) {
            ToastUtil.show("请输入正确的手机号");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tv_get_code.stop();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkButtonEnable();
    }

    private void checkButtonEnable() {
        // Enables next only when all three hold: the agreement is ticked, the code is exactly 6
        // characters and the account is non-empty. For example, a ticked box and code 123456 with
        // an empty account still leave it disabled. The account's format is not checked here;
        // checkPhoneNum does that on tap.
        if (ck_accept.isChecked() && et_code.getTextStr().length() == 6 && et_account.getTextStr().length() > 0) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }
}
