/*
 * Searches service points of one kind by area and keyword and shows the results as a paged list.
 * initData reads the search type from the intent, which picks the title and the query URL. It then
 * loads the area grid from the area endpoint and requests the first page with no keyword. The area
 * panel is opened and closed by lin_all or the overlay, and a grid tap selects a single area.
 * tv_sure closes the panel and searches again from page 1, while tv_reset clears the selection.
 * Scrolling to the end pages on through loadMore until the server reports no next page. Tapping
 * the search field or button opens SearchPageActivity with the same type, and tapping a result
 * opens DotDetailActivity.
 */
package cn.gov.welvilia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.adapter.AreaAdapter;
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
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class SwitchPageActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher, LoadMoreListView.onLoadMoreListener {
    /**
     * Used both to read this screen's type from the incoming intent and to pass that type on to
     * SearchPageActivity.
     */
    public static final String KEY_SEARCH_TYPE = "search_type";
    @ViewInject(R.id.lin_all)
    private LinearLayout lin_all;
    @ViewInject(R.id.iv_arrow)
    private ImageView iv_arrow;
    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.lin_search)
    private LinearLayout lin_search;
    @ViewInject(R.id.tv_reset)
    private TextView tv_reset;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.grid_area)
    private GridView grid_area;
    @ViewInject(R.id.list_search_result)
    private LoadMoreListView list_search_result;
    private List<AreaBean> mAreas;
    private AreaAdapter areaAdapter;
    private SearchResultAdapter resultAdapter;
    private List<SearchBean> searchResults;
    /**
     * Query endpoint chosen in initData from mType; every search and page load posts to it.
     */
    private String url;
    private final int MAX_SIZE = 5;
    /**
     * Defaults to TYPE_CREATE when the intent carries no type.
     */
    private int mType = SearchPageActivity.TYPE_CREATE;
    /**
     * Name of the chosen area; an empty string sends no area filter.
     */
    private String selectArea = "";
    /**
     * Next page to request. It starts at 1, is raised after each page that has a successor, and is
     * set to -1 once the last page has arrived so that loadMore stops.
     */
    private int pageNum = 1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UIUtils.closeKeybord(et_search, this);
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
            mType = getIntent().getIntExtra(KEY_SEARCH_TYPE, SearchPageActivity.TYPE_CREATE);
        }
        if (mType == SearchPageActivity.TYPE_CREATE) {
            setTitleStr(R.string.create_card_dot_search);
            url = Constant.URL_BANK_QUERY;
        } else if (mType == SearchPageActivity.TYPE_AGENCY) {
            setTitleStr(R.string.card_agency_dot_search);
            url = Constant.URL_SIN_QUERY;
        } else if (mType == SearchPageActivity.TYPE_SKILLS_APPRAISAL) {//专业技能鉴定（评测）点
            setTitleStr(R.string.professional_skills_search);
            url = Constant.URL_ORGAN_AUTH_QUERY;
        } else if (mType == SearchPageActivity.TYPE_TRAINING) {//民办职业培训点
            setTitleStr(R.string.private_job_training_dot_search);
            url = Constant.URL_TRAIN_QUERY;
        }
        tv_search.setText(R.string.search);
        initArea();
        initResultList();
        getNearDot("");
    }

    private void initArea() {
        // mAreas is still null here; the adapter receives the real list once the area request
        // succeeds.
        areaAdapter = new AreaAdapter(this, mAreas);
        grid_area.setAdapter(areaAdapter);
        // A spacing of 20 units scaled by the width ratio, so the gap grows or shrinks with the
        // screen width.
        grid_area.setVerticalSpacing((int) (20 * UIUtils.getParamRatio(UIUtils.BY_WIDTH)));
        try {
            NetUtils.post(Constant.URL_AREA_QUERY)
                    .setJsonStr(new JSONObject().put("type", mType).toString())
                    .setCallback(new NetUtils.HttpCallback<AreasProxy>() {
                        @Override
                        public void onOk(AreasProxy areasProxy) {
                            // The same list is kept in mAreas, so the selection flags set in
                            // onItemClick and clearAll are the ones the adapter draws.
                            mAreas = areasProxy.getData().getAreaList();
                            areaAdapter.updateDatas(mAreas);
                        }

                        @Override
                        public void onFailed(AreasProxy areasProxy) {
                            super.onFailed(areasProxy);
                            ToastUtil.show(areasProxy.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getNearDot(String txt) {
        list_search_result.setVisibility(View.VISIBLE);
        try {
            NetUtils.post(url)
                    .setJsonStr(new JSONObject().put("area", "全部".equals(selectArea) ? "" : selectArea)
                            .put("keyword", txt)
                            .put("latitude", Constant.sLocation != null ? Constant.sLocation.latitude : 0)
                            .put("longitude", Constant.sLocation != null ? Constant.sLocation.longitude : 0)
                            .put("pageNum", pageNum).put("pageSize", 20)
                            .toString())
                    .setCallback(new NetUtils.HttpCallback<DotSearchResultProxy>() {
                        @Override
                        public void onOk(DotSearchResultProxy dotSearchResultProxy) {
                            LogUtils.d("respStr->" + dotSearchResultProxy.getRespStr());
                            SearchResultBean dataInfo = dotSearchResultProxy.getData();
                            // A reply with no data or no result list leaves the list and pageNum
                            // untouched.
                            if (dataInfo == null || dataInfo.getData() == null) return;
                            // Page 1 starts a new search, so old results are cleared in place; the
                            // adapter keeps its reference to this same list.
                            if (pageNum == 1) {
                                searchResults.clear();
                            }
                            // For example, page 1 with a next page sets pageNum to 2, and loadMore
                            // then appends page 2; a reply whose page has no successor sets
                            // pageNum to -1.
                            if (dotSearchResultProxy.getData().getPage().isHasNextPage()) {
                                ++pageNum;
                            } else {
                                pageNum = -1;
                            }
                            searchResults.addAll(dataInfo.getData());
                            resultAdapter.updateDatas(searchResults);
                            // An empty page still updates the adapter and then shows a "no
                            // matching data" toast.
                            if (dataInfo.getData().size() <= 0) {
                                ToastUtil.show("没有搜索到对应数据");
                            }
                        }

                        @Override
                        public void onFailed(DotSearchResultProxy dotSearchResultProxy) {
                            super.onFailed(dotSearchResultProxy);
                            ToastUtil.show(dotSearchResultProxy.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initResultList() {
        // Created once and filled or cleared in place, so resultAdapter and onItemClick always see
        // the same list.
        searchResults = new ArrayList<>();
        resultAdapter = new SearchResultAdapter(this, searchResults);
        list_search_result.setAdapter(resultAdapter);
        list_search_result.setLoadMoreListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_reset.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        iv_clear.setVisibility(View.GONE);
        tv_search.setOnClickListener(this);
        // With input type TYPE_NULL no soft keyboard opens, and the field serves as a button that
        // leads to SearchPageActivity in onClick.
        et_search.setInputType(InputType.TYPE_NULL);
        et_search.setOnClickListener(this);
        list_search_result.setOnItemClickListener(this);
        lin_all.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        findViewById(R.id.view_occupy).setOnClickListener(this);
        grid_area.setOnItemClickListener(this);
    }

    private void doSearch(String txt) {
        // Resetting to page 1 makes getNearDot replace the list instead of appending, and it
        // closes the area panel before requesting.
        pageNum = 1;
        lin_all.setVisibility(View.VISIBLE);
        lin_search.setVisibility(View.GONE);
        list_search_result.setVisibility(View.VISIBLE);
        getNearDot(txt);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.et_search:
            case R.id.tv_search:
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_SEARCH_TYPE, mType);
                JumpActivity(SearchPageActivity.class, bundle);
                break;
            case R.id.iv_clear:
                et_search.setText("");
                break;
            case R.id.lin_all:
            case R.id.view_occupy:
                switchArea();
                break;
            case R.id.tv_reset:
                // Clears every area flag and the selected name, so the next search sends no area
                // filter.
                clearAll();
                tv_all.setText(R.string.all);
                selectArea = "";
                areaAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_sure:
                // switchArea toggles the panel, and doSearch then forces the panel closed
                // regardless of the toggle's result.
                switchArea();
                doSearch(getTextStr(et_search));
                break;
        }
    }

    private void switchArea() {
        // The panel's visibility is the only state here; the label colour and arrow follow it,
        // orange and upright when open, grey and turned 180 degrees when closed.
        if (lin_search.getVisibility() == View.GONE) {
            lin_search.setVisibility(View.VISIBLE);
            tv_all.setTextColor(getResources().getColor(R.color.my_orange));
            iv_arrow.setImageResource(R.mipmap.icon_trangle_orange);
            iv_arrow.setRotation(0);
        } else {
            lin_search.setVisibility(View.GONE);
            tv_all.setTextColor(getResources().getColor(R.color.text_black));
            iv_arrow.setImageResource(R.mipmap.icon_trangle_gray);
            iv_arrow.setRotation(180);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == list_search_result) {
            // Positions beyond the loaded results are ignored.
            if (searchResults.size() > position) {
                SearchBean searchBean = searchResults.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("dot_id", searchBean.getId());
                bundle.putInt("search_type", mType);
                // The detail screen receives the same search type, so it can match the kind of
                // service point.
                JumpActivity(DotDetailActivity.class, bundle);
            }
        } else if (parent == grid_area) {
            // Taps arriving before the area list has loaded, or past its end, are ignored.
            if (mAreas == null || mAreas.size() <= position) return;
            // Every flag is cleared first, so the check below always passes and the tapped area
            // becomes the only one selected, with its name shown in tv_all.
            clearAll();
            AreaBean areaBean = mAreas.get(position);
            if (!areaBean.isEnable()) {
                areaBean.setEnable(true);
                selectArea = areaBean.getName();
                tv_all.setText(selectArea);
            }
            areaAdapter.notifyDataSetChanged();
        }
    }

    private void clearAll() {
        if (mAreas != null) for (AreaBean bean : mAreas) {
            bean.setEnable(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an emptied field acts: it shows the list again and reloads results with no keyword.
        if (s.length() <= 0) {
            list_search_result.setVisibility(View.VISIBLE);
            lin_all.setVisibility(View.VISIBLE);
            pageNum = 0;
            getNearDot("");
        }
    }

    @Override
    public void loadMore() {
        // A pageNum of -1 means the last page has already been loaded.
        if (pageNum == -1) {
            return;
        }
        // The current field text is sent again, so further pages keep the same keyword filter.
        getNearDot(getTextStr(et_search));
    }
}
