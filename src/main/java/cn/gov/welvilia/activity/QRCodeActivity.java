/*
 * Shows the digital-code screen: initView sets the layout, initData sets the title and labels the
 * right-hand title-bar text with the detail string, and initListener routes its taps to onClick.
 */
package cn.gov.welvilia.activity;

import android.view.View;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class QRCodeActivity extends BaseActivity {

    @ViewInject(R.id.tv_right)
    TextView tv_right;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_qr_code_show);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(getResources().getString(R.string.digital_code));
        tv_right.setText(getResources().getText(R.string.detail));
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The activity itself is registered as the listener, so taps reach onClick below.
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_right:

                break;
        }
    }

}
