/*
 * Changes the phone number bound to an id card after an SMS check. The id card number arrives in
 * the KEY_ID_CARD extra, and the screen closes if it is missing. getSMSCode validates the typed
 * number, posts it to the send-code endpoint and locks the get-code view until the request fails.
 * checkCode validates the number and a six-character code, then posts both with the id card to the
 * modify endpoint, saving the new number locally on success. The activity watches both fields so
 * that next is enabled only while both hold text.
 */
package cn.gov.welvilia.activity;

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
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.ClearEditText;
import cn.gov.welvilia.view.GetCodeView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改手机号码
 */

public class ChangePhoneActivity extends BaseActivity
        implements TextWatcher{

    /**
     * The same key CheckIDCardActivity uses when it passes the checked id card number here.
     */
    public static final String KEY_ID_CARD = "id_card_num";
    private String mIdCardNum;

    @ViewInject(R.id.cet_phone_num)
    private ClearEditText et_account;
    @ViewInject(R.id.cet_code)
    private ClearEditText et_code;
    @ViewInject(R.id.btn_next)
    private TextView btn_next;
    @ViewInject(R.id.tv_get_code)
    private GetCodeView tv_get_code;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_phone);

    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_get_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // Starts disabled; afterTextChanged enables it once both fields contain text.
        btn_next.setEnabled(false);
        et_account.addTextChangedListener(this);
        et_code.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(R.string.change_phone_num);
        if(getIntent()!=null){
            mIdCardNum = getIntent().getStringExtra(KEY_ID_CARD);
        }
        // A missing or empty extra closes the screen, because the modify request needs the id
        // card. Nothing else in initData runs after this check.
        if(TextUtils.isEmpty(mIdCardNum)){
            ToastUtil.debugShow("没有获取到身份证号");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                // Hides the keyboard for both fields before validating.
                UIUtils.closeKeybord(et_account, this);
                UIUtils.closeKeybord(et_code, this);
                checkCode();
                break;
            case R.id.tv_get_code:
                getSMSCode();
                break;
        }
    }

    /**
     * Checks run in order: empty or malformed phone, empty code, then a code length other than
     * six. Each failure shows its own toast and stops, so a five-digit code fails the length check
     * and nothing is sent.
     */
    private void checkCode() {
        final String phoneNum = et_account.getTextStr();
        if (!checkPhoneNum(phoneNum)) return;
        String code = et_code.getTextStr();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        if (code.length() != 6) {
            ToastUtil.show("请确认验证码长度");
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("idcardNo", mIdCardNum);
            object.put("mobile", phoneNum);
            object.put("smsCode", code);
            NetUtils.post(Constant.URL_MODIFY_MOBILE)
                    .setJsonStr(object.toString())
                    .setCallback(new NetUtils.
                            HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy bean) {
                            ToastUtil.show(bean.getMessage());
                            // The new number is saved through UserUtils only after the server
                            // accepts it, and the screen then closes.
                            UserUtils.setUserNum(phoneNum);

                            finish();
                        }

                        @Override
                        public void onFailed(BaseRespProxy bean) {
                            super.onFailed(bean);
                            ToastUtil.show(bean.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送验证码
     */
    private void getSMSCode() {
        // Validates the number first, so invalid input sends nothing and leaves the get-code view
        // clickable.
        final String phoneNum = et_account.getTextStr();
        // 先检测是否为正确的手机号码
        if (!checkPhoneNum(phoneNum)) return;
        // Locks the view before posting so repeated taps cannot stack requests. onFailed unlocks
        // it, while onOk passes control to startGetCode instead.
        tv_get_code.setClickable(false);
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", phoneNum);
            object.put("type", "5");
            NetUtils.post(Constant.URL_SEND_CODE)
                    .setJsonStr(object.toString())
                    .setCallback(new NetUtils.
                            HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy bean) {
                            ToastUtil.show(bean.getMessage());
                            tv_get_code.startGetCode();
                        }

                        @Override
                        public void onFailed(BaseRespProxy bean) {
                            super.onFailed(bean);
                            tv_get_code.setClickable(true);
                            ToastUtil.show(bean.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测手机号码是否合法
     */
    private boolean checkPhoneNum(String phoneNum) {
        // Shows a toast and returns false for an empty number or one StringUtils rejects; both
        // callers stop when this returns false.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show("请输入手机号");
            return false;
        }
        if(!StringUtils.isPhoneNumber(phoneNum)){
            ToastUtil.show("请输入正确的手机号");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the get-code view when the activity is destroyed.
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
        // One watcher serves both fields, so it reads both fields rather than the edited text s.
        if(et_account.getTextStr().length()>0&&et_code.getTextStr().length()>0){
            btn_next.setEnabled(true);
        }else {
            btn_next.setEnabled(false);

        }
    }
}
