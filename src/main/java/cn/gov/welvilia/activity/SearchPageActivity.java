/*
 * Provides a search page for service points, where the search type from the launching intent picks
 * the title, the query endpoint and the type sent to the area query. Before any search it shows
 * saved search history and recommended areas; a search (typed, picked from history or
 * recommendations, or an empty field) hides that panel and fills a paged result list. Results
 * arrive through an asynchronous request whose callback checks the shared fields pageNum and
 * searchNo, so each fresh search resets pageNum to 1 first. History is kept newest first, capped
 * at MAX_SIZE, and stored in preferences as one comma-joined string.
 */
package cn.gov.welvilia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.adapter.RecommendAdapter;
import cn.gov.welvilia.adapter.SearchResultAdapter;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.bean.AreaBean;
import cn.gov.welvilia.bean.SearchBean;
import cn.gov.welvilia.bean.SearchResultBean;
import cn.gov.welvilia.httpentity.AreasProxy;
import cn.gov.welvilia.httpentity.DotSearchResultProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class SearchPageActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher, LoadMoreListView.onLoadMoreListener {
    /**
     * The search type travels as an int extra under KEY_SEARCH_TYPE; it sets title and endpoint,
     * is sent as "type" in the area query, and is forwarded to the detail page.
     */
    public static final String KEY_SEARCH_TYPE = "search_type";
    public static final int TYPE_SKILLS_APPRAISAL = 1;
    public static final int TYPE_AGENCY = 2;
    public static final int TYPE_CREATE = 3;
    public static final int TYPE_TRAINING = 4;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.grid_recommend)
    private GridView grid_recommend;
    @ViewInject(R.id.grid_history)
    private GridView grid_history;
    @ViewInject(R.id.iv_clear_history)
    private ImageView iv_clear_history;
    @ViewInject(R.id.lin_all)
    private LinearLayout lin_all;
    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;
    @ViewInject(R.id.list_search_result)
    private LoadMoreListView list_search_result;
    @ViewInject(R.id.lin_history)
    private LinearLayout lin_history;
    @ViewInject(R.id.view_history_line)
    private View view_history_line;
    @ViewInject(R.id.lin_search_history)
    private LinearLayout lin_search_history;

    /**
     * Newest first, at most MAX_SIZE entries, mirrored in preferences under "key_search_str" as
     * comma-joined names.
     */
    private List<AreaBean> histories;
    private RecommendAdapter historyAdapter;
    private RecommendAdapter recommendAdapter;
    private final int MAX_SIZE = 10;
    /**
     * Used when the intent carries no search type.
     */
    private int mType = TYPE_CREATE;
    private String url;
    /**
     * Stays empty in this class, so the "area" field of each search request is sent as an empty
     * string.
     */
    private String selectArea = "";

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself close the soft keyboard.
        UIUtils.closeKeybord(et_search, this);//关闭输入法
        return super.onTouchEvent(event);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search_page);
    }

    @Override
    protected void initData() {
        super.initData();
        if (getIntent() != null) {
            // A value other than 1 to 4 matches no branch below, so url is never assigned and no
            // title is set.
            mType = getIntent().getIntExtra(KEY_SEARCH_TYPE, TYPE_CREATE);
        }
        if (mType == TYPE_CREATE) {
            setTitleStr(R.string.create_card_dot_search);
            url = Constant.URL_BANK_QUERY;
        } else if (mType == TYPE_AGENCY) {
            setTitleStr(R.string.card_agency_dot_search);
            url = Constant.URL_SIN_QUERY;
        } else if (mType == TYPE_SKILLS_APPRAISAL) {
            setTitleStr(R.string.professional_skills_search);
            url = Constant.URL_ORGAN_AUTH_QUERY;
        } else if (mType == TYPE_TRAINING) {
            setTitleStr(R.string.private_job_training_dot_search);
            url = Constant.URL_TRAIN_QUERY;
        }
        // Start in the history/recommendation state; results show only after a search.
        iv_clear.setVisibility(View.GONE);
        lin_all.setVisibility(View.GONE);
        initHistory();
        initRecommend();
        initResultList();
        lin_search_history.setVisibility(View.VISIBLE);
        list_search_result.setVisibility(View.GONE);
    }

    private void initRecommend() {
        recommendAdapter = new RecommendAdapter(SearchPageActivity.this, null);
        // Spacing scales with screen width, e.g. a ratio of 1.5 gives 60 px vertical and 45 px
        // horizontal gaps.
        grid_recommend.setVerticalSpacing((int) (UIUtils.getParamRatio(UIUtils.BY_WIDTH) * 40));
        grid_recommend.setHorizontalSpacing((int) (UIUtils.getParamRatio(UIUtils.BY_WIDTH) * 30));
        grid_recommend.setAdapter(recommendAdapter);
        try {
            // The request body is just {"type": mType}, so recommended areas depend on the search
            // type.
            NetUtils.post(Constant.URL_AREA_QUERY).setJsonStr(new JSONObject().put("type", mType).toString())
                    .setCallback(new NetUtils.HttpCallback<AreasProxy>() {
                        @Override
                        public void onOk(AreasProxy areasProxy) {
                            List<AreaBean> areas = areasProxy.getData().getAreaList();
                            // 去掉首项后作为推荐区域
                            if (areas != null && areas.size() > 0)
                                areas.remove(0);
                            recommendAdapter.updateDatas(areas);
                        }

                        @Override
                        public void onFailed(AreasProxy result) {
                            super.onFailed(result);
                            ToastUtil.show(result.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of results for keyWord, using pageNum as the page to fetch; the callback
     * appends to or replaces searchResults and advances pageNum.
     */
    private void getNearDot(String keyWord) {
        lin_search_history.setVisibility(View.GONE);
        list_search_result.setVisibility(View.VISIBLE);
        // A first-page request starts a new search; an answer to an earlier search is dropped.
        final int search = pageNum == 1 ? ++searchNo : searchNo;
        try {
            // Without a known location, latitude and longitude are sent as 0; each page holds up
            // to 20 items.
            NetUtils.post(url).setJsonStr(new JSONObject()
                    .put("area", "全部".equals(selectArea) ? "" : selectArea)
                    .put("keyword", keyWord)
                    .put("latitude", Constant.sLocation != null ? Constant.sLocation.latitude : 0)
                    .put("longitude", Constant.sLocation != null ? Constant.sLocation.longitude : 0)
                    .put("pageNum", pageNum).put("pageSize", 20)
                    .toString()).setCallback(new NetUtils.HttpCallback<DotSearchResultProxy>() {
                @Override
                public void onOk(DotSearchResultProxy dotSearchResultProxy) {
                    LogUtils.d("respStr->" + dotSearchResultProxy.getRespStr());

                    SearchResultBean searchResult = dotSearchResultProxy.getData();
                    // pageNum and searchNo are read when the answer arrives, not when it was sent,
                    // so only the latest search may change them.
                    if (search == searchNo && searchResult != null && searchResult.getData() != null) {
                        // A first page replaces the previous results instead of appending to them.
                        if (pageNum == 1) {
                            searchResults.clear();
                        }
                        // Page 1 with a next page sets pageNum to 2; the last page sets -1, which
                        // makes loadMore stop requesting.
                        if (dotSearchResultProxy.getData().getPage().isHasNextPage()) {
                            pageNum++;
                        } else {
                            pageNum = -1;
                        }
                        searchResults.addAll(searchResult.getData());
                        resultAdapter.updateDatas(searchResults);
                        // The toast also shows when a later page comes back empty, not only the
                        // first.
                        if (searchResult.getData().size() <= 0) {
                            ToastUtil.show("没有搜索到对应数据");
                        }
                    }
                }

                @Override
                public void onFailed(DotSearchResultProxy result) {
                    // Failure only shows a message; pageNum is unchanged, so the next loadMore
                    // requests the same page again.
                    super.onFailed(result);
                    ToastUtil.show(result.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private List<SearchBean> searchResults;
    private SearchResultAdapter resultAdapter;
    /**
     * Next page to request: 1 means a fresh search, -1 means no more pages.
     */
    private int pageNum = 1;
    /**
     * Generation counter raised by each first-page request; callbacks carrying an older value are
     * ignored.
     */
    private int searchNo;

    private void initResultList() {
        searchResults = new ArrayList<>();
        // The adapter is given the same list that the callback clears and refills.
        resultAdapter = new SearchResultAdapter(this, searchResults);
        list_search_result.setAdapter(resultAdapter);
        list_search_result.setLoadMoreListener(this);
    }

    private void initHistory() {
        String historyStr = SPUtils.getString("key_search_str");
        histories = new ArrayList<>();
        if (!TextUtils.isEmpty(historyStr)) {
            String[] history = historyStr.split(",");
            for (String h :
                    history) {
                AreaBean areaBean = new AreaBean();
                areaBean.setName(h);
                histories.add(areaBean);
                // At most MAX_SIZE entries are loaded, even if the stored string holds more.
                if (histories.size() >= MAX_SIZE)
                    break;
            }
        }
        grid_history.setVerticalSpacing((int) (UIUtils.getParamRatio(UIUtils.BY_WIDTH) * 40));
        grid_history.setHorizontalSpacing((int) (UIUtils.getParamRatio(UIUtils.BY_WIDTH) * 30));
        historyAdapter = new RecommendAdapter(SearchPageActivity.this, histories);
        grid_history.setAdapter(historyAdapter);
        checkHistory();
    }

    private void checkHistory() {
        if (histories != null && histories.size() > 0) {
            lin_history.setVisibility(View.VISIBLE);
            grid_history.setVisibility(View.VISIBLE);
            view_history_line.setVisibility(View.VISIBLE);
        } else {
            lin_history.setVisibility(View.GONE);
            grid_history.setVisibility(View.GONE);
            view_history_line.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        iv_clear_history.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        et_search.setOnClickListener(this);
        grid_history.setOnItemClickListener(this);
        list_search_result.setOnItemClickListener(this);
        grid_recommend.setOnItemClickListener(this);
        et_search.addTextChangedListener(this);
        // The keyboard's search action starts a search with the field text; returning true marks
        // the action as handled.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                LogUtils.i("---搜索操作执行");
                doSearch(getTextStr(et_search));
                return true;
            }
            return false;
        });
    }

    /**
     * 执行搜索
     */
    private void doSearch(String sp) {
        UIUtils.closeKeybord(et_search, this);
        // Must be reset before getNearDot so that request counts as a new search and supersedes
        // pending answers.
        pageNum = 1;
        lin_search_history.setVisibility(View.GONE);
        list_search_result.setVisibility(View.VISIBLE);
        // The keyword goes into history before the request, whatever its outcome.
        saveHistoryAndUpdate(sp);
        getNearDot(sp);
    }

    /**
     * 保存记录并且更新UI
     */
    private void saveHistoryAndUpdate(String sp) {
        // Empty keywords are searched but never stored.
        if (TextUtils.isEmpty(sp))
            return;
        for (AreaBean a :
                histories) {
            // A repeated keyword keeps its current position; it is not moved to the front.
            if (sp.equals(a.getName())) {//历史中已经包含的检索项
                return;
            }
        }
        AreaBean areaBean = new AreaBean();
        areaBean.setName(sp);
        // With 10 entries, index 9 (the oldest) is dropped, then the new one goes to index 0.
        if (histories.size() == MAX_SIZE) {//已经达到上限,则移除清单最后一项
            histories.remove(MAX_SIZE - 1);
        }
        histories.add(0, areaBean);
        historyAdapter.notifyDataSetChanged();
        checkHistory();
        StringBuilder sb = new StringBuilder();
        for (AreaBean a :
                histories) {
            sb.append(a.getName());
            sb.append(",");
        }
        String s = sb.toString();
        // Drops the trailing comma, e.g. entries [b, a] are stored as "b,a"; histories is never
        // empty here because an entry was just added.
        SPUtils.put("key_search_str", s.substring(0, s.length() - 1));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The field itself keeps the keyboard open when tapped.
        if (v != et_search) {
            UIUtils.closeKeybord(et_search, this);//关闭输入法
        }
        switch (v.getId()) {
            case R.id.tv_search:
                finish();
                break;
            case R.id.iv_clear_history:
                clearHistory();
                break;
            case R.id.et_search:
                // Tapping the field brings back the history panel; the result list keeps its
                // contents.
                if (lin_search_history.getVisibility() != View.VISIBLE) {
                    lin_search_history.setVisibility(View.VISIBLE);
                    list_search_result.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_clear:
                // Clearing the text triggers afterTextChanged, which runs an empty-keyword search.
                et_search.setText("");
                break;
        }
    }

    private void clearHistory() {
        SPUtils.put("key_search_str", "");
        histories.clear();
        historyAdapter.notifyDataSetChanged();
        checkHistory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == grid_history) {//历史记录项目点击
            if (histories.size() > position) {
                String sp = histories.get(position).getName();
                et_search.setText(sp);
                doSearch(sp);
            }
        } else if (parent == list_search_result) {
            if (searchResults.size() > position) {
                SearchBean searchBean = searchResults.get(position);
                Bundle bundle = new Bundle();
                // The detail page receives the point id and the same search type.
                bundle.putString("dot_id", searchBean.getId());
                bundle.putInt(KEY_SEARCH_TYPE, mType);
                JumpActivity(DotDetailActivity.class, bundle);
            }
        } else if (parent == grid_recommend) {
            // The bounds check uses the grid adapter's count because the recommended list comes
            // from the adapter, not a field here.
            if (((GridView) parent).getAdapter().getCount() > position) {
                String areaName = ((RecommendAdapter) ((GridView) parent).getAdapter()).getItem(position).getName();
                et_search.setText(areaName);
                doSearch(areaName);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field loads an unfiltered result list directly through getNearDot, so nothing
        // is added to history.
        if (s.length() <= 0) {
            lin_search_history.setVisibility(View.GONE);
            iv_clear.setVisibility(View.GONE);
            list_search_result.setVisibility(View.VISIBLE);
            pageNum = 1;
            getNearDot("");//等同于以空条件加载列表
        } else {
            iv_clear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void loadMore() {
        // Loads the next page for the current field text until the last page set pageNum to -1.
        if (pageNum != -1) {
            getNearDot(getTextStr(et_search));
        }
    }
}
