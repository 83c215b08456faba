/*
 * Shows a push-notification switch stored under the preference key "receive_push": initData draws
 * the stored value, and each tap flips it, saves it and redraws the icon.
 */
package cn.gov.welvilia.activity;

import android.view.View;
import android.widget.ImageView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.SPUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 消息配置界面
 */

public class NewsConfigActivity extends BaseActivity {

    @ViewInject(R.id.iv_push_switch)
    private ImageView iv_push_switch;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_news_config);
    }

    @Override
    protected void initData() {
        super.initData();
        boolean open = SPUtils.getBoolean("receive_push");
        setTitleStr(getResources().getString(R.string.news_setting));
        iv_push_switch.setImageResource(open ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
    }

    @Override
    protected void initListener() {
        super.initListener();
        iv_push_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_push_switch:
                // The value is read again from storage on each tap rather than cached, so the icon
                // follows what is saved; for example, stored false becomes true, is saved, and the
                // open icon is shown.
                boolean open = !SPUtils.getBoolean("receive_push");
                SPUtils.put("receive_push", open);
                iv_push_switch.setImageResource(open ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
                break;
        }
    }
}
