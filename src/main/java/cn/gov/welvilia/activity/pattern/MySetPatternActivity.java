/*
 * Lets the user create a gesture by drawing it twice. UnlockView starts in create mode, and the
 * gesture listener stores the first drawing in pwd and switches the view to check mode. The unlock
 * listener then compares each later drawing with that first one. A match saves the pattern under
 * key_gesture_str, sets key_is_set_gesture and finishes with RESULT_OK; a mismatch only shows a
 * toast.
 */
package cn.gov.welvilia.activity.pattern;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.view.UnlockView;

import org.xutils.view.annotation.ViewInject;

/**
 * 设置手势密码
 */

public class MySetPatternActivity extends BaseActivity {

    @ViewInject(R.id.unlock)
    private UnlockView mUnlockView;
    @ViewInject(R.id.tv_pattern_tips)
    private TextView tv_pattern_tips;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    private String patternString;
    private String pwd;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_pattern);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(R.string.finger_setting);

    }

    @Override
    protected void initListener() {
        super.initListener();

        tv_cancel.setOnClickListener(this);

        mUnlockView.setMode(UnlockView.MODE_CREATE);
        // Switching to check mode here is what makes the next drawing a confirmation rather than a
        // new pattern.
        mUnlockView.setGestureListener(pwd -> {
            this.pwd = pwd;
            mUnlockView.setMode(UnlockView.MODE_CHECK);
        });
        mUnlockView.setOnUnlockListener(new UnlockView.OnUnlockListener() {
            @Override
            public boolean isUnlockSuccess(String pwd) {
                // The parameter is the new drawing; the field holds the first drawing captured by
                // the gesture listener.
                return pwd.equals(MySetPatternActivity.this.pwd);
            }

            @Override
            public void onSuccess() {
                ToastUtil.show("验证通过");
                SPUtils.put("key_gesture_str",MySetPatternActivity.this.pwd);
                SPUtils.put("key_is_set_gesture",true);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure() {
                // pwd is kept, so the user must redraw the same first pattern; MODE_CREATE is set
                // only in initListener, so this screen never goes back to create mode.
                ToastUtil.show("验证失败，请重新输入");
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == tv_cancel){
            finish();
        }
    }
}
