/*
 * Verifies the user's phone by SMS code before one of several follow-up flows, chosen by the
 * integer passed under KEY_TAGET. initData reads the mode, a phone number and an ID-card number
 * from the intent and shows a masked number. Tapping the code view calls getSMSCode, which posts
 * the phone and a type string. Typing six characters enables the next button, which calls
 * checkCode. checkCode sends the code to one of two endpoints; on success the mode decides whether
 * to open ID verification, the login-password reset or the gesture-pattern screen, or to return
 * RESULT_OK to the caller.
 */
package cn.gov.welvilia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.pattern.MySetPatternActivity;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.httpentity.BaseRespProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.StringUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.ClearEditText;
import cn.gov.welvilia.view.GetCodeView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 手机号验证页面模板
 * 1.登录页面的忘记密码重置
 * 2.账户安全页面的修改密码验证手机验证身份
 */

public class CheckPhoneActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.tv_get_code)
    private GetCodeView tv_get_code;
    @ViewInject(R.id.cet_code)
    private ClearEditText et_input_code;
    @ViewInject(R.id.btn_next)
    private TextView btn_next;
    @ViewInject(R.id.tv_phone_num)
    private TextView tv_phone_num;
    /**
     * Current mode, one of the TYPE_ constants; defaults to TYPE_AUTH and is read by initData,
     * getSMSCode and checkCode to pick titles, the SMS type and the follow-up screen.
     */
    private int mType = TYPE_AUTH;
    /**
     * Phone number from the intent; it is used instead of UserUtils.getUserNum() only in
     * TYPE_LOGIN_NO_LOGIN, where no user is logged in.
     */
    private String mUserNum;
    /**
     * ID-card number from the "id_card_num" extra; it is sent as idcardNo by checkCodeHasIDCard
     * and forwarded to the reset screen.
     */
    private String mIdCardStr;
    /**
     * 用户认证
     */
    public static final int TYPE_AUTH = 0x22;
    /**
     * Intent key for the mode; CheckPwdActivity puts TYPE_LOGIN under it for its forgot-password
     * link.
     */
    public static final String KEY_TAGET = "key_target";
    /**
     * 重置登录密码
     */
    public static final int TYPE_LOGIN = 0x11;
    /**
     * 免登陆重置密码(忘记登录密码)
     */
    public static final int TYPE_LOGIN_NO_LOGIN = 0x12;
    /**
     * 重置手势密码
     */
    public static final int TYPE_RESET_GESTURE = 0x33;//设置手势密码
    /**
     * 忘记手势密码
     */
    public static final int TYPE_FORGET_GESTURE = 0x34;
    public static final String KEY_MOBILE = "key_mobile";


    @Override
    protected void initView() {
        setContentView(R.layout.activity_check_phone);
    }

    @Override
    protected void initData() {
        super.initData();
        if (getIntent() != null) {
            // A missing mode extra falls back to TYPE_AUTH.
            mType = getIntent().getIntExtra(KEY_TAGET,
                    TYPE_AUTH);
            mUserNum = getIntent().getStringExtra(KEY_MOBILE);
            mIdCardStr = getIntent().getStringExtra("id_card_num");
        }
        String mobile_num = UserUtils.getUserNum();
        if (mType == TYPE_LOGIN_NO_LOGIN) {
            mobile_num = mUserNum;
            setTitleStr(R.string.password_forget);
            // Without an ID-card number the forgot-password flow cannot be checked, so a toast is
            // shown and the masked number is never set, leaving tv_phone_num with its layout text
            // while the screen stays open.
            if (TextUtils.isEmpty(mIdCardStr)) {
                ToastUtil.show("信息不足，无法重置");
                return;
            }
        } else {
            setTitleStr("验证手机号");
        }
        // Keeps the first four and last four characters of an 11-character number and puts four
        // asterisks in place of indices 4 to 6, e.g. "12345678901" becomes "1234****8901"; the
        // number must have at least 11 characters.
        String maskedNum = mobile_num.substring(0, 4) + "****" + mobile_num.substring(7, 11);
        tv_phone_num.setText(maskedNum);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The activity itself is the click listener (onClick) and the text watcher
        // (afterTextChanged) for these views.
        btn_next.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        et_input_code.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_code:
                getSMSCode();
                break;
            case R.id.btn_next:
                checkCode();
                break;
        }
    }


    //获取验证码
    private void getSMSCode() {
        // Same number choice as initData, so the code is sent to the number shown on screen.
        String num = UserUtils.getUserNum();
        if (mType == TYPE_LOGIN_NO_LOGIN) {
            num = mUserNum;
        }
        if (!checkPhoneNum(num)) {
            return;
        }
        //发送短信
        String type = "1";
        if (mType == TYPE_AUTH) {
            type = "1";
        } else if (mType == TYPE_LOGIN || mType == TYPE_LOGIN_NO_LOGIN) {
            type = "2";
        } else if (mType == TYPE_RESET_GESTURE || mType == TYPE_FORGET_GESTURE) {
            type = "3";
        }
        // Disabled before the request so a second tap cannot send another code; only onFailed
        // makes it clickable again.
        tv_get_code.setClickable(false);
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", num);
            object.put("type", type);
            NetUtils.post(Constant.URL_SEND_CODE)
                    .setJsonStr(object.toString()).setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onOk(BaseRespProxy respData) {
                    ToastUtil.show(respData.getMessage());
                    // On success the server message is shown and the view is handed over to
                    // startGetCode.
                    tv_get_code.startGetCode();
                }

                @Override
                public void onFailed(BaseRespProxy errorInfo) {
                    super.onFailed(errorInfo);
                    tv_get_code.setClickable(true);
                    ToastUtil.show(errorInfo.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean checkPhoneNum(String num) {
        if (TextUtils.isEmpty(num)) {
            ToastUtil.show("请输入手机号");
            return false;
        }
        if (!StringUtils.isPhoneNumber(num)) {
            ToastUtil.show("请输入正确的手机号");
            return false;
        }
        return true;
    }


    private void checkCode() {
        // The logged-in user's number is used for every mode except TYPE_LOGIN_NO_LOGIN, which
        // branches off below with mUserNum.
        final String phoneNum = UserUtils.getUserNum();
        final String codeStr = et_input_code.getTextStr();
        if (TextUtils.isEmpty(codeStr)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        // The code must be exactly six characters, matching the rule afterTextChanged uses to
        // enable the next button; shorter or longer input only shows a toast.
        if (codeStr.length() == 6) {//验证码是6位
            //向服务器验证验证码的可用性
            if (mType == TYPE_LOGIN_NO_LOGIN) {
                checkCodeHasIDCard(mUserNum, codeStr);
                return;
            }
            //验证身份证或者手势密码验证码
            JSONObject object = new JSONObject();
            try {
                object.put("mobile", phoneNum);
                object.put("smsCode", codeStr);
                NetUtils.post(Constant.URL_CHECK_CODE).setJsonStr(object.toString()).setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                    // TYPE_AUTH opens ID verification; TYPE_LOGIN passes the verified mobile and
                    // code on to ResetLoginPwdActivity; TYPE_RESET_GESTURE opens the pattern
                    // screen; TYPE_FORGET_GESTURE reports RESULT_OK to the activity that started
                    // this one for a result and closes.
                    @Override
                    public void onOk(BaseRespProxy respData) {
                        //手机验证码合法
                        if (mType == TYPE_AUTH) {
                            //进入身份证验证
                            BaseActivity.JumpActivity(CheckIDNumActivity.class);
                        } else if (mType == TYPE_LOGIN) {
                            //重置登录密码
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile", phoneNum);
                            bundle.putString("code", codeStr);
                            BaseActivity.JumpActivity(ResetLoginPwdActivity.class, bundle, true);
                        } else if (mType == TYPE_RESET_GESTURE) {
                            //修改手势密码
                            BaseActivity.JumpActivity(MySetPatternActivity.class, true);
                        } else if (mType == TYPE_FORGET_GESTURE) {
                            //忘记手势密码
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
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
        } else {
            ToastUtil.show("请确认验证码长度");
        }
    }


    /**
     * 修改登录密码验证手机短信验证码
     */
    private void checkCodeHasIDCard(final String phoneNum, final String codeStr) {
        // Posts idcardNo, mobile and smsCode together; on success the reset screen gets all three
        // plus key_reset_type TYPE_FORGET, so it knows the user is not logged in.
        JSONObject object = new JSONObject();
        try {
            object.put("idcardNo", mIdCardStr);
            object.put("mobile", phoneNum);
            object.put("smsCode", codeStr);
            NetUtils.post(Constant.URL_CHECK_CHANGE_PWD_CODE).setJsonStr(object.toString()).setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onOk(BaseRespProxy respData) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", phoneNum);
                    bundle.putString("code", codeStr);
                    bundle.putString("ic_card_no", mIdCardStr);
                    bundle.putInt("key_reset_type", ResetLoginPwdActivity.TYPE_FORGET);
                    BaseActivity.JumpActivity(ResetLoginPwdActivity.class, bundle, true);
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
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code view when the screen goes away, so it no longer runs after destroy.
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
        // Checked after every edit, so the button is enabled only while the input is exactly six
        // characters long.
        String str = et_input_code.getTextStr();
        if (str.length() == 6) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }
}
