/*
 * Shows the message-center screen with two message-category rows and a right-hand icon, whose
 * clicks all go to the shared onClick.
 */
package cn.gov.welvilia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 消息管理界面
 */

public class NewsCenterActivity extends BaseActivity {

    @ViewInject(R.id.lin_sys_news)
    private LinearLayout lin_sys_news;
    @ViewInject(R.id.lin_other_news)
    private LinearLayout lin_other_news;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_news_center);
    }

    @Override
    protected void initListener() {
        // The @ViewInject fields must already be injected here, or these setOnClickListener calls
        // fail.
        super.initListener();
        lin_sys_news.setOnClickListener(this);
        lin_other_news.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(getResources().getString(R.string.news_center));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both row cases only break, so clicks on them, like clicks on iv_right, get only what
        // super.onClick does.
        switch (view.getId()) {
            case R.id.lin_other_news:
                break;
            case R.id.lin_sys_news:
                break;
        }
    }
}
