/*
 * Collects a new authorization password in two passes of the same screen. The first pass opens
 * another instance of itself in ENSURE mode, carrying the typed password in the bundle; the second
 * pass compares its input with that value and goes to the result page only when they match.
 */
package cn.gov.welvilia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.ToastUtil;

import org.xutils.view.annotation.ViewInject;

public class SetAuthPwdActivity extends BaseActivity {
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.et_pwd)
    private TextView et_pwd;
    /**
     * Page modes passed under KEY_TYPE; an intent without it opens in FIRST mode.
     */
    private final int FIRST = 0x11;
    private final int ENSURE = 0x22;
    private int mPageType = FIRST;
    private final String KEY_TYPE="page_type";
    private final String KEY_PWD="page_pwd";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_auth_pwd);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(getResources().getString(R.string.reset_auth_pwd));
        if (getIntent() != null) {
            mPageType = getIntent().getIntExtra(KEY_TYPE, FIRST);
        }
        if (mPageType == FIRST) {
            tv_tips.setText(R.string.set_num_auth_pwd);
        } else if (mPageType == ENSURE) {
            tv_tips.setText(R.string.set_pwd_again);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_next) {
            if (mPageType == FIRST) {//下一步到二次确认密码页面
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_TYPE,ENSURE);
                // The first entry is forwarded unchecked, so even an empty password reaches the
                // confirmation page.
                bundle.putString(KEY_PWD,et_pwd.getText().toString());
                JumpActivity(SetAuthPwdActivity.class, bundle);
            }else if(mPageType==ENSURE){
                // If KEY_PWD is absent, getStringExtra yields null, equals returns false, and the
                // mismatch message shows.
                if (!et_pwd.getText().toString().equals(getIntent().getStringExtra(KEY_PWD))) {
                    ToastUtil.show("两次输入的密码不一致");
                    return;
                }
                // Only a matching second entry leaves this flow.
                JumpActivity(SettingResultActivity.class);
            }
        }
    }
}
