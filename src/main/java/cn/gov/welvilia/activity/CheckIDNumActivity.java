/*
 * Shows an id card entry screen titled with the reset-auth-password string, whose next button
 * opens SetAuthPwdActivity.
 */
package cn.gov.welvilia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码 ,输入绑定时验证的身份证号码
 */
public class CheckIDNumActivity extends BaseActivity{
    
    @ViewInject(R.id.et_id_card_num) 
    private EditText et_id_card_num;
    @ViewInject(R.id.btn_next) 
    private Button btn_next;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_check_id_num);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The title is resolved to text from the string resource before it is set.
        setTitleStr(getResources().getString(R.string.reset_auth_pwd));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens SetAuthPwdActivity with no extras.
        if(v==btn_next){
            JumpActivity(SetAuthPwdActivity.class);
        }
    }
}
