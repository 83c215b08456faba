/*
 * Asks for an 18-character id card number and checks it with the server before moving on. The
 * KEY_TYPE extra picks the flow. TYPE_CHANGE_NUM posts to the id-card check endpoint and then
 * opens ChangePhoneActivity with the number. TYPE_FORGET_PWD posts to the get-mobile endpoint,
 * reads data.mobile from the raw response and opens CheckPhoneActivity with it. The type defaults
 * to TYPE_CHANGE_NUM and is read once in initData.
 */
package cn.gov.welvilia.activity;

import android.content.Intent;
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
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class CheckIDCardActivity extends BaseActivity implements TextWatcher {

    public static final String KEY_TYPE = "type";
    /**
     * Values expected in KEY_TYPE. Any other value leaves the title unset and, after a successful
     * check, opens no screen.
     */
    public static final int TYPE_CHANGE_NUM = 18;
    public static final int TYPE_FORGET_PWD = 19;
    
    @ViewInject(R.id.cet_id_card)
    private ClearEditText et_id_card_num;
    @ViewInject(R.id.btn_next)
    private TextView btn_next;

    private int mType = TYPE_CHANGE_NUM;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_check_id_card);
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        if(intent!=null){
            mType = intent.getIntExtra(KEY_TYPE, TYPE_CHANGE_NUM);
        }
        if(mType==TYPE_CHANGE_NUM){
            setTitleStr(R.string.change_phone_num);
        }else if(mType==TYPE_FORGET_PWD){
            setTitleStr(R.string.password_forget);
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_next.setOnClickListener(this);
        btn_next.setEnabled(false);
        et_id_card_num.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_next:
                checkIDCard();
                break;
        }
    }

    private void checkIDCard() {
        final String idCardNum = et_id_card_num.getTextStr();
        // Only emptiness and length are checked locally; 17 characters are rejected, while any 18
        // characters are sent.
        if(TextUtils.isEmpty(idCardNum)){
            ToastUtil.show("请输入身份证号");
            return;
        }
        if(idCardNum.length()!=18){
            ToastUtil.show("请输入正确的身份证号");
            return;
        }
        // Default endpoint, kept for any type other than the two named ones.
        String url = Constant.URL_CHECK_ID_CARD;
        if(mType==TYPE_CHANGE_NUM){
            url = Constant.URL_CHECK_ID_CARD;
        }else if(mType==TYPE_FORGET_PWD){
            url = Constant.URL_GET_MOBILE;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("idcardNo",idCardNum);
            NetUtils.post(url)
                    .setJsonStr(object.toString())
                    .setCallback(new NetUtils.
                            HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy bean) {
                            Bundle bundle = new Bundle();
                            // Both flows pass the number under ChangePhoneActivity's key.
                            bundle.putString(ChangePhoneActivity.KEY_ID_CARD,idCardNum);
                            if(mType==TYPE_CHANGE_NUM){
                                JumpActivity(ChangePhoneActivity.class,bundle,true);
                            }else if(mType==TYPE_FORGET_PWD){
                                try {
                                    // Parses the raw response text for data.mobile. A missing
                                    // field throws JSONException, which is printed, and the user
                                    // stays on this screen.
                                    String mobile = new JSONObject(bean.getRespStr())
                                            .getJSONObject("data")
                                            .getString("mobile");
                                    // Passes TYPE_LOGIN_NO_LOGIN under key_target and the server's
                                    // mobile under key_mobile.
                                    bundle.putInt("key_target",
                                            CheckPhoneActivity.TYPE_LOGIN_NO_LOGIN);
                                    bundle.putString("key_mobile",mobile);
                                    JumpActivity(CheckPhoneActivity.class,bundle,true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only one field uses this watcher, so the edited text s is checked directly.
        if(s.length()>0){
            btn_next.setEnabled(true);
        }else {
            btn_next.setEnabled(false);
        }
    }
}
