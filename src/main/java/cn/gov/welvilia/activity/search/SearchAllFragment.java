/*
 * Shows the combined search results for one word: a grid of app shortcuts and a list of articles,
 * both filled from a single POST request. getShowData sends the word and hands the response's
 * shortcut and article lists to the two adapters, or clears both on failure. checkDatas then hides
 * each empty section and shows the no-data block only when both are empty. Taps run a shortcut's
 * action or open the article detail screen, and the two see-more labels ask the hosting
 * RootSearchPageActivity to switch to the matching block.
 */
package cn.gov.welvilia.activity.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.ProxyDetailActivity;
import cn.gov.welvilia.activity.home.HomeFragment;
import cn.gov.welvilia.adapter.BigIconAdapter;
import cn.gov.welvilia.adapter.NewsAdapter;
import cn.gov.welvilia.base.BaseFragment;
import cn.gov.welvilia.bean.IconBean;
import cn.gov.welvilia.bean.SearchAllBean;
import cn.gov.welvilia.httpentity.SearchAllProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合搜索
 */
public class SearchAllFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView grid_app;
    private ListView list_news;
    private NewsAdapter newsAdapter;
    private BigIconAdapter iconAdapter;
    private TextView tv_see_more_app, tv_see_more_news;

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_search_all);
        tv_see_more_app = (TextView) getView(R.id.tv_see_more_app);
        grid_app = (GridView) getView(R.id.grid_app);

        tv_see_more_news = (TextView) getView(R.id.tv_see_more_news);
        list_news = (ListView) getView(R.id.list_news);
        
    }

    @Override
    protected void initAfterUI() {
        grid_app.setOnItemClickListener(this);
        list_news.setOnItemClickListener(this);
        // The fragment itself is the click listener here, so taps on both labels arrive in onClick
        // below.
        tv_see_more_news.setOnClickListener(this);
        tv_see_more_app.setOnClickListener(this);

        // Both adapters start with no list passed in; the grid and list get their rows only once
        // getShowData's response arrives.
        iconAdapter = new BigIconAdapter(getActivity(), null);
        grid_app.setAdapter(iconAdapter);
        newsAdapter = new NewsAdapter(getActivity(), null);
        list_news.setAdapter(newsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getShowData(String word) {
        try {
            // The search word is posted as the JSON body {"name": word}; the response carries both
            // the shortcut and the article data.
            NetUtils.post(Constant.URL_SEARCH_ALL)
                    .setJsonStr(new JSONObject().put("name", word).toString())
                    .setCallback(new NetUtils.HttpCallback<SearchAllProxy>() {
                        @Override
                        public void onOk(SearchAllProxy data) {
                            SearchAllBean bean = data.getData();
                            iconAdapter.updateDatas(bean.getShortcutData());
                            newsAdapter.updateDatas(bean.getArticleData());
                            // checkDatas reads the adapters' counts, so it must run after both
                            // updateDatas calls.
                            checkDatas();
                        }

                        @Override
                        public void onFailed(SearchAllProxy data) {
                            super.onFailed(data);
                            ToastUtil.show(data.getMessage());
                            // On failure no results of an earlier search stay in the sections.
                            iconAdapter.updateDatas(null);
                            newsAdapter.updateDatas(null);
                            checkDatas();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否存在某一搜索结果
     */
    private void checkDatas() {
        // count tallies the empty sections, so 2 means both are empty. For example, 0 shortcuts
        // and 3 articles give count 1: the app block hides, the news block shows and the no-data
        // block stays hidden.
        int count = 0;
        if (iconAdapter.getCount() <= 0) {
            count++;
            getView(R.id.lin_icons).setVisibility(View.GONE);
        } else {
            getView(R.id.lin_icons).setVisibility(View.VISIBLE);
        }
        if (newsAdapter.getCount() <= 0) {
            count++;
            getView(R.id.lin_news).setVisibility(View.GONE);
        } else {
            getView(R.id.lin_news).setVisibility(View.VISIBLE);
        }
        if (count == 2) {
            getView(R.id.lin_no_data).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.lin_no_data).setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid and the list share this listener, so comparing parent with each view tells
        // which section was tapped. The count check ignores a position past the current rows.
        if (parent == grid_app) {
            if (iconAdapter != null && iconAdapter.getCount() > position) {
                IconBean bean = iconAdapter.getItem(position);
                HomeFragment.dealAction(getActivity(), bean.getAction());
            }

        } else if (parent == list_news) {
            if (newsAdapter != null && newsAdapter.getCount() > position) {
                Bundle bundle = new Bundle();
                // The article id goes to ProxyDetailActivity under the key "id".
                bundle.putString("id", newsAdapter.getItem(position).getId());
                JumpActivity(ProxyDetailActivity.class, bundle);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch only adds the two see-more cases.
        super.onClick(v);
        switch (v.getId()) {
            // The cast requires the host activity to be a RootSearchPageActivity; any other host
            // throws ClassCastException here.
            case R.id.tv_see_more_app:
                ((RootSearchPageActivity) getActivity()).clickBlock(RootSearchPageActivity.VIEW_APP);
                break;
            case R.id.tv_see_more_news:
                ((RootSearchPageActivity) getActivity()).clickBlock(RootSearchPageActivity.VIEW_NEWS);
                break;

        }
    }
}
