/*
 * A to-do list screen with a sliding banner above a paged, pull-to-refresh list. initAfterUI
 * requests banners and page 1 at the same time. pageNum is shared state between the request, its
 * callback and loadMore: it holds the next page to fetch, or -1 once the server reports no further
 * page. A pull-to-refresh resets it to 1, and that first page's response replaces the list instead
 * of adding to it. Banner taps go to HomeFragment.dealAction, list taps open ProxyDetailActivity
 * with the item id, and a Handler moves the focus dot as the banner slides.
 */
package cn.gov.welvilia.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.ProxyDetailActivity;
import cn.gov.welvilia.adapter.BannerAdapter;
import cn.gov.welvilia.adapter.ProxyBeanAdapter;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.base.BaseFragment;
import cn.gov.welvilia.bean.BannerBean;
import cn.gov.welvilia.bean.PageBean;
import cn.gov.welvilia.bean.ProxyBean;
import cn.gov.welvilia.bean.ProxyListBean;
import cn.gov.welvilia.httpentity.HomeBannerProxy;
import cn.gov.welvilia.httpentity.ProxiesProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.view.AddFocusPointView;
import cn.gov.welvilia.view.LoadMoreListView;
import cn.gov.welvilia.view.SwipeRefreshLayoutCompat;
import cn.gov.welvilia.view.UGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代办
 */
public class ProxyFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoadMoreListView.onLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private LoadMoreListView list_proxy;  // 代办列表
    private UGallery paper_img;     // Banner显示
    private AddFocusPointView addPointView;

    /**
     * One list instance is kept and passed to the adapter. Refreshes clear it in place and paging
     * adds to it.
     */
    private List<ProxyBean> proxies;            // 代办列表集合
    private ProxyBeanAdapter newsAdapter;   // 代办列表集合适配器
    private List<BannerBean> banners;       // banner集合
    private PageBean mPage;                 // 分页
    /**
     * Next page to request; -1 means the last page has been loaded.
     */
    private int pageNum = 1;                // 当前页

    private SwipeRefreshLayoutCompat swip_news_out;

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_proxy);
        paper_img = (UGallery) getView(R.id.paper_img);
        paper_img.setOnItemClickListener(this);
        addPointView = (AddFocusPointView) getView(R.id.lin_add_point);
        initTopHeight();

        swip_news_out = (SwipeRefreshLayoutCompat) getView(R.id.swip_news_out);
        swip_news_out.setOnRefreshListener(this);

        list_proxy = (LoadMoreListView) getView(R.id.list_proxy);
        // The divider scales with screen width: 60 units times the width ratio, for example 90px
        // at a ratio of 1.5.
        list_proxy.setDividerHeight((int) (UIUtils.getParamRatio(UIUtils.BY_WIDTH) * 60));
        list_proxy.setOnItemClickListener(this);
        list_proxy.setLoadMoreListener(this);

        proxies = new ArrayList<>();
        newsAdapter = new ProxyBeanAdapter(getActivity(), proxies);
        list_proxy.setAdapter(newsAdapter);
    }

    private void initTopHeight() {
        BaseActivity act = (BaseActivity) getActivity();
        TextView view = (TextView) getView(R.id.tv_proxy_title);
        int statusBarHeight = act.getStatusBarHeight();
        // Same sizing as other tab headers: status bar height plus 88 scaled units, padded at the
        // top by the status bar height.
        UIUtils.setViewLayoutParams(view, UIUtils.MATCH_PARENT, (int) (statusBarHeight + UIUtils.getParamRatio(UIUtils.BY_WIDTH) * 88), UIUtils.BY_ORIGINAL);
        UIUtils.setViewPadding(view, 0, statusBarHeight, 0, 0, UIUtils.BY_ORIGINAL);
    }

    @Override
    protected void initAfterUI() {
        initBanner();
        initProxies();
    }

    /**
     * 初始化代办列表数据
     */
    private void initProxies() {
        // Resetting to 1 makes the next response clear the list before adding items, so a refresh
        // does not duplicate rows.
        pageNum = 1;
        getNewsList();
    }

    private void getNewsList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cat", 1);
            jsonObject.put("pageNum", pageNum);
            // Each request asks for 20 items of category 1, and the page number comes from
            // pageNum.
            jsonObject.put("pageSize", 20);
            NetUtils.post(Constant.URL_PROXY_LIST)
                    .setJsonStr(jsonObject.toString())
                    .setCallback(new NetUtils.HttpCallback<ProxiesProxy>() {
                        @Override
                        public void onOk(ProxiesProxy proxy) {
                            ProxyListBean data = proxy.getData();

                            // pageNum is checked when the response arrives; it is still 1 only for
                            // a first-page load.
                            if (pageNum == 1) {
                                proxies.clear();
                            }
                            // Example: page 1 with a next page sets pageNum to 2; if page 2
                            // reports no next page, pageNum becomes -1 and loadMore stops
                            // requesting.
                            mPage = data.getPage();
                            // 没有下一页时置为 -1，停止加载更多
                            if (mPage.isHasNextPage()) {
                                pageNum++;
                            } else {
                                pageNum = -1;
                            }

                            // New items are appended after the page bookkeeping, then the adapter
                            // is given the whole list.
                            proxies.addAll(data.getArticleData());
                            newsAdapter.updateDatas(proxies);
                        }

                        @Override
                        public void onFailed(ProxiesProxy proxy) {
                            super.onFailed(proxy);
                            ToastUtil.show(proxy.getMessage());
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after success or failure, so the refresh spinner is always
                            // stopped.
                            if (swip_news_out.isRefreshing()) {
                                swip_news_out.setRefreshing(false);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Banner数据
     */
    private void initBanner() {
        try {
            NetUtils.post(Constant.URL_HOME_BANNER)
                    .setJsonStr(new JSONObject().put("type", "2").toString())
                    .setCallback(new NetUtils.HttpCallback<HomeBannerProxy>() {
                        @Override
                        public void onOk(HomeBannerProxy proxy) {
                            // An empty or null banner list leaves the gallery without an adapter,
                            // slide or dots.
                            if (proxy.getData() != null && proxy.getData().size() > 0) {
                                banners = proxy.getData();
                                BannerAdapter adapter = new BannerAdapter(getActivity(), banners);
                                paper_img.setAdapter(adapter);
                                paper_img.setChangePointHandler(mChangePointHandler);
                                paper_img.startSlide();
                                initAddPoint();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the gallery's current position in msg.obj as an Integer and moves the focus dot to
     * it.
     */
    private Handler mChangePointHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = (Integer) msg.obj;
            if (addPointView != null) {
                addPointView.setShowPicPoint(position);
            }
        }
    };

    /**
     * 初始化处理加点按钮
     */
    private void initAddPoint() {
        // Dot size is 14 units scaled by width. A dot is added for each banner and the first one
        // starts focused.
        int pointSize = (int) (14 * UIUtils.getParamRatio(UIUtils.BY_WIDTH));
        addPointView.setViewSize(pointSize, pointSize, pointSize);
        addPointView.setDefaultFocusResource(R.drawable.circle_orange);
        addPointView.setDefaultUnfocusResource(R.drawable.circle_white);
        addPointView.addPointView(banners.size());
        addPointView.setShowPicPoint(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == list_proxy) {
            // The size check ignores taps on positions the list does not hold, such as a load-more
            // footer row.
            if (proxies != null && proxies.size() > position) {
                ProxyBean proxy = proxies.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("id", proxy.getId());
                JumpActivity(ProxyDetailActivity.class, bundle);
            }
        } else if (parent == paper_img) {
            if (banners != null && banners.size() > 0) {
                // The gallery can report positions past the list size, so the index is taken
                // modulo the count: position 7 with 3 banners opens banner 1.
                BannerBean banner = banners.get(position % banners.size());
                HomeFragment.dealAction(getActivity(), banner.getUrl());
            }
        }
    }

    @Override
    public void loadMore() {
        // Once the last page is loaded, further scroll-to-end events send no request.
        if (pageNum == -1) {
            return;
        }
        getNewsList();
    }

    /**
     * Called by the swipe layout; reloads from page 1, and getNewsList's onFinish clears the
     * refreshing state.
     */
    @Override
    public void onRefresh() {
        initProxies();
    }
}
