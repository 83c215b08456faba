/*
 * Shows one notice: the NoticeBean passed as a serializable extra fills the date, title and
 * description at once, then the notice id is posted to the details endpoint and the three fields
 * are overwritten with the server's copy when one comes back.
 */
package cn.gov.welvilia.activity;

import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.bean.NoticeBean;
import cn.gov.welvilia.httpentity.NoticeDetailProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息详情页面
 */

public class NoticeDetailsActivity extends BaseActivity {

    /**
     * Key under which callers, such as NoticeListActivity, put the NoticeBean.
     */
    public static final String KEY_NOTICE ="notice";
    @ViewInject(R.id.tv_date)
    TextView tvDate;
    @ViewInject(R.id.tv_new_title)
    TextView tv_news_title;
    @ViewInject(R.id.tv_content)
    TextView tv_desc;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_notice_details);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr("消息详情");
        if(getIntent()!=null){
            // Precondition: the extra must hold a NoticeBean under KEY_NOTICE, because its fields
            // are read with no null check.
            NoticeBean notice = (NoticeBean) getIntent().getSerializableExtra(KEY_NOTICE);
            tvDate.setText(notice.getDate());
            tv_news_title.setText(notice.getTitle());
            tv_desc.setText(notice.getDesc());
            getNoticeDetails(notice);
        }

    }

    private void getNoticeDetails(NoticeBean noticeBean) {
        try {
            // Request body is {"fId": id}.
            NetUtils.post(Constant.URL_NOTICE_DETAILS).setJsonStr(new JSONObject()
                    .put("fId", noticeBean.getId()).toString())
                    .setCallback(new NetUtils.HttpCallback<NoticeDetailProxy>() {
                        @Override
                        public void onOk(NoticeDetailProxy noticeDetailProxy) {
                            NoticeBean data = noticeDetailProxy.getData().getMessageInfo();
                            // When the server sends no message, the values from the extra stay on
                            // screen.
                            if (data != null) {
                                tvDate.setText(data.getDate());
                                tv_news_title.setText(data.getTitle());
                                tv_desc.setText(data.getDesc());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
