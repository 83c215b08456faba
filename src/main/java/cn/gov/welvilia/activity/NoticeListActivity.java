/*
 * Pages notices from the server, 20 at a time, and appends them to one list shared with the
 * adapter. pageNum holds the next page to request and becomes -1 after the last page, so loadMore
 * stops asking. Tapping a notice marks it read and opens NoticeDetailsActivity with it.
 */
package cn.gov.welvilia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.adapter.NoticeAdapter;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.bean.NoticeBean;
import cn.gov.welvilia.bean.NoticeListBean;
import cn.gov.welvilia.httpentity.NoticesProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息界面
 */

public class NoticeListActivity extends BaseActivity implements LoadMoreListView.onLoadMoreListener{
    @ViewInject(R.id.list_notice)
    private LoadMoreListView list_notice;
    @ViewInject(R.id.iv_none)
    private ImageView iv_none;
    private NoticeAdapter adapter;
    private List<NoticeBean> notices;
    /**
     * Next page to request, starting at 1; -1 means the server reported no next page.
     */
    private int pageNum = 1;
    private final int pageSize = 20;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sys);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(getString(R.string.news_center));
        // This same list is given to the adapter and grows in place with each response.
        notices = new ArrayList<>();
        adapter = new NoticeAdapter(this, notices);
        // Divider height is 50 scaled by the screen-width ratio.
        list_notice.setDividerHeight((int) UIUtils.getRealSize(50.0f, UIUtils.BY_WIDTH));
        list_notice.setAdapter(adapter);
        getNotices();
    }

    private void getNotices() {
        try {
            NetUtils.post(Constant.URL_NOTICE_LIST)
                    .setJsonStr(new JSONObject()
                            .put("pageNum", pageNum)
                            .put("pageSize", pageSize).toString())
                    .setCallback(new NetUtils.HttpCallback<NoticesProxy>() {
                        @Override
                        public void onOk(NoticesProxy noticeProxy) {
                            NoticeListBean noticeListBean = noticeProxy.getData();
                            // Checked before pageNum advances, so only the page-1 response clears
                            // the list; for example, page 1 with a next page clears, sets pageNum
                            // to 2 and adds 20 items, and a later page without a next page sets -1
                            // and appends.
                            if(pageNum == 1){
                                notices.clear();
                            }
                            if(noticeListBean.getPage().isHasNextPage()){
                                pageNum++;
                            }else {
                                pageNum = -1;
                            }
                            notices.addAll(noticeListBean.getData());
                            adapter.updateDatas(notices);
                            // An empty result hides the list and shows the placeholder image
                            // instead.
                            if(adapter.getCount() <= 0){
                                list_notice.setVisibility(View.GONE);
                                iv_none.setVisibility(View.VISIBLE);
                            }else {
                                list_notice.setVisibility(View.VISIBLE);
                                iv_none.setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        list_notice.setOnItemClickListener((adapterView, view, i, l) -> {
            // Ignores positions outside the adapter's items.
            if (adapter.getCount() > i) {
                NoticeBean item = adapter.getItem(i);
                // Marks the notice read only in the local list, and notifyDataSetChanged redraws
                // it; no request is sent here.
                item.setIs_read(true);
                adapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                bundle.putSerializable(NoticeDetailsActivity.KEY_NOTICE, item);
                JumpActivity(NoticeDetailsActivity.class,bundle);
            }
        });
        list_notice.setLoadMoreListener(this);
    }

    @Override
    public void loadMore() {
        // Already past the last page, so no request is made.
        if(pageNum==-1){
            return;
        }
        getNotices();
    }
}
