/*
 * Login screen that takes an ID number and a password. When it opens, it may first send the user
 * to the gesture-unlock screen, and it pre-fills a masked copy of the last login number. On login,
 * a masked field is swapped for the stored full number. The input is then validated and posted. On
 * success the user and the number are saved, full user info is fetched, and the app moves to the
 * home screen. Back always goes to the home screen.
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
import cn.gov.welvilia.activity.home.MineFragment;
import cn.gov.welvilia.activity.pattern.MyConfirmPatternActivity;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.httpentity.UserInforProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseActivity implements TextWatcher {

    /**
     * Request code that onActivityResult matches for the gesture-unlock screen.
     */
    private final int CODE_GESTURE = 4323;//手势密码解锁跳转
    /**
     * Intent extra read in initData. A missing extra counts as true, so the gesture check runs
     * only when the caller passes false.
     */
    public static final String KEY_IS_IGNORE_GESTURE = "is_ignore_gesture";//不需要进行手势密码解锁
    @ViewInject(R.id.cet_account)
    private ClearEditText cet_account;
    @ViewInject(R.id.cet_pwd)
    private ClearEditText cet_pwd;
    @ViewInject(R.id.btn_login)
    private TextView btn_login;
    @ViewInject(R.id.tv_forget_pwd)
    private TextView tv_forget_pwd;
    @ViewInject(R.id.tv_register)
    private TextView tv_register;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        cet_pwd.addTextChangedListener(this);
        cet_account.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        setRightText(getResources().getString(R.string.register));
        // With no intent the value is false. With an intent that lacks the extra it is true.
        boolean isIgnoreGesture = getIntent() != null ? getIntent().getBooleanExtra(KEY_IS_IGNORE_GESTURE, true) : false;
        // Requires all of these: gesture not skipped, a gesture set, gestures in use, and the
        // gesture lock flag false.
        if (!isIgnoreGesture && SPUtils.getBoolean("key_is_set_gesture") && SPUtils.getBoolean("key_is_use_gesture") && !SPUtils.getBoolean("key_is_gesture_lock")) {
            JumpActivityForResult(MyConfirmPatternActivity.class, CODE_GESTURE);
        }

        String idCard = SPUtils.getString("user_login_id_card_num");
        if (!TextUtils.isEmpty(idCard)) {
            // Keeps the first 6 and last 4 characters with 8 asterisks between, so an 18-character
            // number still shows as 18 characters. onClick and onTextChanged use the asterisks to
            // recognise this masked text.
            idCard = idCard.substring(0, 6) + "********" + idCard.substring(idCard.length() - 4);
            cet_account.setTextStr(idCard);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK goes home. A result of 1 logs out and empties both fields. Any other result
        // behaves like pressing back, which also goes home.
        if (requestCode == CODE_GESTURE) {
            if (resultCode == RESULT_OK) {//密码正确
                JumpActivity(HomeActivity.class, true);
            } else if (resultCode == 1) {//退出当前账户
                MineFragment.logout(this);
                cet_pwd.setTextStr("");
                cet_account.setTextStr("");
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                String id_card_num = cet_account.getTextStr();
                // The masked text cannot be sent, so the full stored number takes its place.
                if (id_card_num.contains("*")) {
                    id_card_num = SPUtils.getString("user_login_id_card_num");
                }
                login(id_card_num, cet_pwd.getTextStr());
                break;
            case R.id.tv_forget_pwd:
                Bundle bundle = new Bundle();
                bundle.putInt("type", CheckIDCardActivity.TYPE_FORGET_PWD);
                JumpActivity(CheckIDCardActivity.class, bundle);
                break;
            case R.id.tv_register:
                JumpActivity(RegisterActivity.class);
                break;
        }
    }


    private boolean isFocus = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher, but the focus check limits it to the account field. When
        // the user edits the masked value, where position 6 holds the first asterisk, the whole
        // field is cleared so a fresh number is typed.
        if (cet_account.hasFocus() && cet_account.getTextStr().length() >= 10 && cet_account.getTextStr().substring(6, 7).equals("*")) {
            cet_account.setTextStr("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen; it always opens the home screen.
        JumpActivity(HomeActivity.class, true);
    }

    /**
     * Checks that the number is not empty, that it is exactly 18 characters, and that the password
     * is not empty, and shows a toast for the first failure.
     */
    private void login(String id_card_num, String pwd) {
        if (TextUtils.isEmpty(id_card_num)) {
            ToastUtil.show(getString(R.string.enter_your_code));
            return;
        }
        if (id_card_num.length() != 18) {
            ToastUtil.show(getString(R.string.enter_correct_code));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(getString(R.string.enter_your_login_pwd));
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idcardNo", id_card_num);
            jsonObject.put("loginPwd", pwd);

            NetUtils.post(Constant.URL_LOGIN)
                    .setJsonStr(jsonObject.toString())
                    .setCallback(new NetUtils.HttpCallback<UserInforProxy>() {
                        @Override
                        public void onOk(UserInforProxy entity) {
                            ToastUtil.show(getString(R.string.login_success));
                            // Resets the gesture lock flag and stores the returned user. The
                            // number is kept as the login number, which masks the field next time,
                            // and as user_id_card_num.
                            SPUtils.put("key_is_gesture_lock", false);
                            UserUtils.setUser(entity.getData());
                            SPUtils.put("user_login_id_card_num", id_card_num);
                            getUserInfo();

                            SPUtils.put("user_id_card_num", id_card_num);
                        }

                        @Override
                        public void onFailed(UserInforProxy entity) {
                            super.onFailed(entity);
                            ToastUtil.show(entity.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the user stored from the login response with the full profile, then goes home. On
     * failure the screen stays put and shows the message.
     */
    private void getUserInfo() {
        NetUtils.get(Constant.URL_GET_USER_INFO)
                .setCallback(new NetUtils.HttpCallback<UserInforProxy>() {
                    @Override
                    public void onOk(UserInforProxy entity) {
                        UserUtils.setUser(entity.getData());
                        JumpActivity(HomeActivity.class, true);
                    }

                    @Override
                    public void onFailed(UserInforProxy entity) {
                        super.onFailed(entity);
                        ToastUtil.show(entity.getMessage());
                    }
                });
    }
}
