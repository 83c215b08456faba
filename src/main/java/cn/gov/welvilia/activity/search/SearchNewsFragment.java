/*
 * Runs a paged article search with pull-to-refresh and load-more. initProxies starts a new search
 * at page 1. getNewsList posts the page in pageNum with 20 rows per page. On success it clears the
 * rows for page 1 or appends them for later pages, then advances pageNum, or sets it to -1 when
 * the server reports no next page. An answer whose page or word no longer matches the current
 * state is dropped. isLoading allows one request in flight for the current search. onRefresh
 * reruns the current word, and loadMore fetches further pages until pageNum is -1.
 */
package cn.gov.welvilia.activity.search;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.ProxyDetailActivity;
import cn.gov.welvilia.adapter.NewsAdapter;
import cn.gov.welvilia.base.BaseFragment;
import cn.gov.welvilia.bean.PageBean;
import cn.gov.welvilia.bean.ProxyBean;
import cn.gov.welvilia.bean.ProxyListBean;
import cn.gov.welvilia.httpentity.ProxiesProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.view.LoadMoreListView;
import cn.gov.welvilia.view.SwipeRefreshLayoutCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索新闻
 */
public class SearchNewsFragment extends BaseFragment implements LoadMoreListView.onLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private LoadMoreListView list_news;
    private NewsAdapter newsAdapter;
    /**
     * pageNum is the next page to request; -1 means the last page has already arrived.
     */
    private int pageNum = 1;
    /**
     * isLoading is true from sending a request until its matching answer arrives. A dropped answer
     * leaves it set, but initProxies resets it.
     */
    private boolean isLoading = false;
    private List<ProxyBean> newsDatas;
    private PageBean mPage;
    private SwipeRefreshLayoutCompat swip_news_out;
    /**
     * mSearchWord holds the word from the latest initProxies call. loadMore and onRefresh reuse
     * it, and each answer is checked against it.
     */
    private String mSearchWord;

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_search_list);
        list_news = (LoadMoreListView) getView(R.id.list_news);
        swip_news_out = (SwipeRefreshLayoutCompat) getView(R.id.swip_news_out);
        swip_news_out.setOnRefreshListener(this);
    }

    @Override
    protected void initAfterUI() {
        newsDatas = new ArrayList<>();
        newsAdapter = new NewsAdapter(getActivity(), newsDatas);
        list_news.setAdapter(newsAdapter);
        list_news.setOnItemClickListener(this);
        list_news.setLoadMoreListener(this);
    }

    public void initProxies(String word) {
        mSearchWord = word;
        // Restarting at page 1 makes onOk clear the old rows instead of appending. A load still in
        // flight does not hold the new search back: its answer no longer matches and is dropped.
        pageNum = 1;
        isLoading = false;
        getNewsList(word);
    }

    private void getNewsList(String word) {
        // A load-more made during a load is ignored.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // page records which page this request asked for. For example, if page 2 is in flight and
        // a new search sets pageNum to 1, the page-2 answer sees 2 != 1 and is ignored. A page-1
        // answer for an older, different word fails the word check instead.
        final int page = pageNum;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cat", 1);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", 20);
            jsonObject.put("searchName", word);
            NetUtils.post(Constant.URL_PROXY_LIST)
                    .setJsonStr(jsonObject.toString())
                    .setCallback(new NetUtils.HttpCallback<ProxiesProxy>() {
                        @Override
                        public void onOk(ProxiesProxy data) {
                            if (page != pageNum || !TextUtils.equals(word, mSearchWord)) {
                                return;
                            }
                            ProxyListBean bean = data.getData();
                            isLoading = false;
                            // Only the first page replaces the rows; later pages append to them.
                            if (pageNum == 1){
                                newsDatas.clear();
                            }
                            mPage = bean.getPage();
                            // For example, page 1 with a next page sets pageNum to 2 for the next
                            // loadMore, while the last page sets -1 so loadMore stops asking.
                            if (mPage.isHasNextPage()) {
                                pageNum++;
                            } else {
                                pageNum = -1;
                            }
                            newsDatas.addAll(bean.getArticleData());
                            newsAdapter.updateDatas(newsDatas);
                            checkDatas();
                        }

                        @Override
                        public void onFailed(ProxiesProxy data) {
                            super.onFailed(data);
                            // On a matching failure the rows and pageNum stay unchanged, so the
                            // next loadMore retries the same page.
                            if (page != pageNum || !TextUtils.equals(word, mSearchWord)) {
                                return;
                            }
                            isLoading = false;
                            ToastUtil.show(data.getMessage());
                            checkDatas();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (swip_news_out.isRefreshing()) {
                                swip_news_out.setRefreshing(false);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void checkDatas() {
        // The swipe layout holds the list, so hiding it when empty leaves only the no-data block
        // on screen.
        if (newsAdapter.getCount() > 0) {
            getView(R.id.lin_no_data).setVisibility(View.GONE);
            swip_news_out.setVisibility(View.VISIBLE);
        } else {
            getView(R.id.lin_no_data).setVisibility(View.VISIBLE);
            swip_news_out.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMore() {
        // A value of -1 means no further page exists, so no request is made.
        if (pageNum == -1) {
            return;
        }
        getNewsList(mSearchWord);
    }

    @Override
    public void onRefresh() {

        // A pull-to-refresh restarts the current word at page 1, which replaces the rows once the
        // answer arrives.
        initProxies(mSearchWord);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row is read from newsDatas, the list backing the adapter; a position past its
        // size is ignored.
        if (newsDatas != null && newsDatas.size() > position) {
            ProxyBean bean = newsDatas.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", bean.getId());
            JumpActivity(ProxyDetailActivity.class, bundle);
        }
    }
}
