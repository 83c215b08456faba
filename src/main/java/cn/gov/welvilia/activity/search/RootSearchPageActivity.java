/*
 * Search screen with three tabs (all, apps, news), each backed by a fragment in a ViewPager and by
 * its own history list stored in SharedPreferences under a per-tab key. Before a query runs, a
 * history panel shows the current tab's past searches and server-provided hot searches as tag
 * flows. Running a search hides that panel, records the query for the current tab and hands it to
 * the current fragment. The index from page_content.getCurrentItem() picks the list, preference
 * key and fragment at every step, so fragments, tab views and VIEW_ constants must stay in the
 * same order.
 */
package cn.gov.welvilia.activity.search;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.adapter.SearchFragmentAdapter;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.bean.AreaBean;
import cn.gov.welvilia.httpentity.SearchRecommendProxy;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.view.ClearEditText;
import cn.gov.welvilia.view.SelectBlockView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索界面，分为搜索历史、分类界面
 */
public class RootSearchPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, TagFlowLayout.OnTagClickListener {
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.et_search_word)
    private ClearEditText et_search_word;

    @ViewInject(R.id.sbv_all)
    private SelectBlockView sbv_all;
    @ViewInject(R.id.sbv_app)
    private SelectBlockView sbv_app;
    @ViewInject(R.id.sbv_news)
    private SelectBlockView sbv_news;

    @ViewInject(R.id.page_content)
    private ViewPager page_content;
    @ViewInject(R.id.lin_search_history)
    private LinearLayout lin_search_history;
    @ViewInject(R.id.lin_history)
    private LinearLayout lin_history;
    @ViewInject(R.id.view_history_line)
    private View view_history_line;
    @ViewInject(R.id.flow_history)
    private TagFlowLayout flow_history;
    @ViewInject(R.id.flow_recommend)
    private TagFlowLayout flow_recommend;

    /**
     * Ordered to match the VIEW_ constants, because doSearch casts each entry by that index.
     */
    private List<Fragment> fragmentList;
    /**
     * Tab views indexed by the VIEW_ constants, so clickBlock can highlight one by page index.
     */
    private SelectBlockView[] sbvList;

    /**
     * Shared indices for pages, fragments, tab views and history lists.
     */
    public static final int VIEW_ALL = 0;
    public static final int VIEW_APP = 1;
    public static final int VIEW_NEWS = 2;

    /**
     * Per-tab cap on stored searches, applied both when saving a query and when loading stored
     * history.
     */
    private final int MAX_SIZE = 10;

    /**
     * In-memory history for each tab, created once in initView and afterwards cleared and refilled
     * in place, so references returned by getHistoryList stay valid.
     */
    private List<AreaBean> allHistories,appHistories,newsHistories;

    @ViewInject(R.id.iv_clear_history)
    private ImageView iv_clear_history;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_root_search_page);
        // The lists must exist before initData runs, because it loads history into them.
        allHistories = new ArrayList<>();
        appHistories = new ArrayList<>();
        newsHistories = new ArrayList<>();
    }

    @Override
    protected void initData() {
        // iniTab runs first because its clickBlock call shows the page content and hides the
        // history panel; checkShowHistory then reverses that, so the screen opens on history.
        super.initData();
        //初始化第一排的tab
        iniTab();
        //显示搜索历史界面
        checkShowHistory();
        //初始化顶部搜索框位置
        initTopSearch();

        // Taps on the input go through onClick, which reopens the history panel.
        et_search_word.getEditext().setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_clear_history.setOnClickListener(this);
        flow_history.setOnTagClickListener(this);
        flow_recommend.setOnTagClickListener(this);

        EditText editext = et_search_word.getEditext();
        //设置软键盘的搜索键盘值
        editext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editext.setImeActionLabel(getResources().getString(R.string.search),0);
        // Only the keyboard's search action starts a query; returning true consumes it, and other
        // actions fall through to default handling.
        editext.setOnEditorActionListener((v, actionId, event) -> {
                    if(actionId == EditorInfo.IME_ACTION_SEARCH){
                        LogUtils.i("---搜索操作执行");
                        doSearch(et_search_word.getTextStr());
                        return true;
                    }

                    return false;
                }
        );

    }

    /**
     * 按状态栏高度调整顶部背景高度和搜索栏位置
     */
    private void initTopSearch() {
        View view_occupy = findViewById(R.id.view_bg_occupy);
        // If the layout has no such view, neither the background nor the search bar is adjusted.
        if(view_occupy != null){
            int statusBarHeight = getStatusBarHeight();
            // Example: with a 60 px status bar and getParamRatio returning 1.5, the background
            // gets 60 + 264 = 324 px. The search bar is pushed down by the status bar height
            // alone.
            UIUtils.setViewLayoutParams(view_occupy,UIUtils.MATCH_PARENT,
                    statusBarHeight + (int)(176 * UIUtils.getParamRatio(UIUtils.BY_WIDTH)),UIUtils.BY_ORIGINAL);
            UIUtils.setViewMargin(findViewById(R.id.lin_top_search_bar),0,statusBarHeight,0,0,UIUtils.BY_ORIGINAL);
        }
    }

    /**
     * 初始化第一排的tab，并初始化fragment
     */
    private void iniTab() {
        fragmentList = new ArrayList<>();
        SearchAllFragment fragment_all = new SearchAllFragment();
        fragmentList.add(fragment_all);
        SearchAppFragment fragment_app = new SearchAppFragment();
        fragmentList.add(fragment_app);
        SearchNewsFragment fragment_news = new SearchNewsFragment();
        fragmentList.add(fragment_news);

        SearchFragmentAdapter adapter = new SearchFragmentAdapter(getSupportFragmentManager(), fragmentList);
        page_content.setAdapter(adapter);
        // Set before the listener is attached, so this initial selection does not reach
        // onPageSelected.
        page_content.setCurrentItem(VIEW_ALL);
        page_content.setOnPageChangeListener(this);

        sbvList = new SelectBlockView[3];
        sbvList[VIEW_ALL] = sbv_all;
        sbvList[VIEW_APP] = sbv_app;
        sbvList[VIEW_NEWS] = sbv_news;
        setAllSbvParams();
        // Highlights the first tab; at startup the input is empty, so the search inside clickBlock
        // returns early.
        clickBlock(VIEW_ALL);
    }

    /**
     * Closes the keyboard first; for non-empty input it then swaps to the results, records the
     * query and dispatches it to the current tab's fragment.
     */
    private void doSearch(String str) {
        //关闭软键盘
        UIUtils.closeKeybord(et_search_word,this);
        // Empty input stops here once the keyboard is closed, leaving both panels unchanged.
        if(TextUtils.isEmpty(str)){
            return;
        }

        checkContent();
        //保存搜索记录
        saveHistoryAndUpdate(str);
        // Each fragment has its own entry method; a page index outside the three does nothing.
        if (page_content.getCurrentItem() == VIEW_ALL) {
            ((SearchAllFragment) fragmentList.get(VIEW_ALL)).getShowData(str);
        } else if (page_content.getCurrentItem() == VIEW_APP) {
            ((SearchAppFragment) fragmentList.get(VIEW_APP)).getAllProd(str);
        } else if (page_content.getCurrentItem() == VIEW_NEWS) {
            ((SearchNewsFragment) fragmentList.get(VIEW_NEWS)).initProxies(str);
        }
    }

    //检查是否将搜索历史界面关闭
    private void checkContent(){
        // Switches from the history panel to the results only while the results are hidden, so
        // repeated calls change nothing.
        if(page_content.getVisibility() != View.VISIBLE){
            lin_search_history.setVisibility(View.GONE);
            page_content.setVisibility(View.VISIBLE);
        }
    }

    //保存搜索记录，然后更新搜索记录界面的历史记录
    private void saveHistoryAndUpdate(String searchStr) {
        if(TextUtils.isEmpty(searchStr))return;
        List<AreaBean> histories = getHistoryList();
        // A tab whose history panel was never opened has not loaded its stored list yet.
        if(histories.isEmpty()){
            // initHistory clears and refills this same list object, so histories now holds the
            // stored entries.
            initHistory(page_content.getCurrentItem());
        }
        // A query already in the list returns early, without moving it to the front or rewriting
        // preferences.
        for (AreaBean bean:histories){
            if(searchStr.equals(bean.getName())){
                return;
            }
        }
        AreaBean bean = new AreaBean();
        bean.setName(searchStr);
        //如果Size达到规定值则删除最后再添加
        if(histories.size() == MAX_SIZE){
            // Drops the oldest entry at index 9, so that adding the new one at index 0 keeps the
            // list at 10.
            histories.remove(MAX_SIZE -1);
        }
        histories.add(0,bean);
        flow_history.getAdapter().notifyDataChanged();
        checkHistory();
        // Example: the list [c, b, a] builds "c,b,a," and the trailing comma is cut before
        // storing.
        StringBuilder sb = new StringBuilder();
        for (AreaBean history : histories) {
            sb.append(history.getName()).append(",");
        }
        String resStr = sb.toString();
        String spStr = "key_all_search_str";
        //更新SharedP中的数据
        switch (page_content.getCurrentItem()){
            case VIEW_ALL:
                spStr = "key_all_search_str";
                break;
            case VIEW_APP:
                spStr = "key_app_search_str";
                break;
            case VIEW_NEWS:
                spStr = "key_news_search_str";
                break;
            default:
                break;
        }
        // The list cannot be empty here because an entry was just added, so cutting one character
        // always removes the trailing comma.
        SPUtils.put(spStr, resStr.substring(0, resStr.length() - 1));
    }

    private List<AreaBean> getHistoryList() {
        // Pages other than the three fall back to the all-tab list.
        List<AreaBean> histories = allHistories;
        switch (page_content.getCurrentItem()) {
            case VIEW_ALL:
                histories = allHistories;
                break;
            case VIEW_APP:
                histories = appHistories;
                break;
            case VIEW_NEWS:
                histories = newsHistories;
                break;
            default:
                break;
        }
        return histories;
    }

    //各子类型栏设置
    private void setAllSbvParams() {
        setSbvParams(sbv_all, "综合");
        setSbvParams(sbv_app, "应用");
        setSbvParams(sbv_news, "新闻");
        // Runs after sbvList is filled; onClick then routes each tab tap by its view id.
        for (SelectBlockView sbv : sbvList) {
            sbv.setOnClickListener(this);
        }
    }

    //一个子栏的设置
    private void setSbvParams(SelectBlockView sbv, String text) {
        sbv.setText(text);
        sbv.setOnClickListener(this);
        sbv.setColor(getResources().getColor(R.color.white), getResources().getColor(R.color.white));
        // Both text sizes are scaled by screen width from the design values 34 and 32.
        sbv.setTextSize(UIUtils.getRealSize(34, UIUtils.BY_WIDTH), UIUtils.getRealSize(32, UIUtils.BY_WIDTH));
        UIUtils.setViewLayoutParams(sbv.getBottomLine(), 48, 4, UIUtils.BY_WIDTH);
    }

    //切换子栏
    public void clickBlock(int id) {
        // Page changes made here also reach onPageSelected, which calls this method again with the
        // same index.
        if (id != page_content.getCurrentItem()) {
            page_content.setCurrentItem(id);
        }
        // Re-runs the current query on the newly selected tab, which also records it in that tab's
        // history.
        doSearch(et_search_word.getTextStr());
        checkContent();
        // Null slots are skipped; only the tab at id is marked selected.
        for (int i = 0; i < sbvList.length; i++) {
            if (sbvList[i] != null) {
                if (i == id) {
                    sbvList[i].setIsSelected(true);
                } else {
                    sbvList[i].setIsSelected(false);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes close the keyboard.
        UIUtils.closeKeybord(et_search_word,this);
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard stays open only for the et_input click, which reopens the history panel.
        if(v.getId() != R.id.et_input){
            UIUtils.closeKeybord(et_search_word,this);
        }

        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.sbv_all:
                clickBlock(VIEW_ALL);
                break;
            case R.id.sbv_app:
                clickBlock(VIEW_APP);
                break;
            case R.id.sbv_news:
                clickBlock(VIEW_NEWS);
                break;
            case R.id.iv_clear_history:
                clearHistory();
                break;
            case R.id.et_input:
                checkShowHistory();
                break;
            default:
                break;
        }
    }

    private void checkShowHistory() {
        // Loads history and hot searches only when the panel is being opened, so a tap while it is
        // already shown does not refetch.
        if(lin_search_history.getVisibility() != View.VISIBLE){
            lin_search_history.setVisibility(View.VISIBLE);
            //显示搜索历史和热度
            showHistoryData(page_content.getCurrentItem());
            page_content.setVisibility(View.GONE);
        }
    }

    private void showHistoryData(int type) {
        initHistory(type);
        initRecommend(type);
    }

    /**
     * Uses the same page-to-key mapping as saving, so only the current tab's history is erased.
     */
    private void clearHistory() {
        String spStr = "key_all_search_str";
        switch (page_content.getCurrentItem()){
            case VIEW_ALL:
                spStr = "key_all_search_str";
                break;
            case VIEW_APP:
                spStr = "key_app_search_str";
                break;
            case VIEW_NEWS:
                spStr = "key_news_search_str";
                break;
            default:
                break;
        }

        // Both the stored string and the in-memory list are emptied before the tags and the
        // section visibility are refreshed.
        SPUtils.put(spStr, "");
        getHistoryList().clear();
        flow_history.getAdapter().notifyDataChanged();
        checkHistory();
    }

    private void checkHistory() {
        List<AreaBean> historyList = getHistoryList();
        // Heading, tags and divider are hidden together when the tab has no history.
        if (historyList == null || historyList.size() <= 0) {
            lin_history.setVisibility(View.GONE);
            flow_history.setVisibility(View.GONE);
            view_history_line.setVisibility(View.GONE);
        } else {
            lin_history.setVisibility(View.VISIBLE);
            flow_history.setVisibility(View.VISIBLE);
            view_history_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the tab's in-memory history with its stored comma-joined string, then rebinds the
     * history tags to that list.
     */
    private void initHistory(int type) {
        //获取搜索历史字符串
        String spStr = "key_all_search_str";
        switch (type){
            case VIEW_ALL:
                spStr = "key_all_search_str";
                break;
            case VIEW_APP:
                spStr = "key_app_search_str";
                break;
            case VIEW_NEWS:
                spStr = "key_news_search_str";
                break;
            default:
                break;
        }
        String str = SPUtils.getString(spStr);
        List<AreaBean> historyList = getHistoryList();
        // The fields are created in initView, so the existing list is cleared and reused here.
        if (historyList == null){
            historyList = new ArrayList<>();
        }else{
            historyList.clear();
        }
        //数据存SharedP时用逗号相隔，现按照逗号分割
        if (!TextUtils.isEmpty(str)) {
            // Example: "c,b,a" becomes three entries in that order; reading stops once 10 entries
            // are loaded.
            String[] history = str.split(",");
            for (String strItem : history) {
                AreaBean bean = new AreaBean();
                bean.setName(strItem);
                historyList.add(bean);
                if (historyList.size() >= MAX_SIZE) {
                    break;
                }
            }
        }
        //检查历史记录是否显示隐藏
        checkHistory();
        //对历史记录进行流布局处理
        setFlowData(flow_history, historyList);
    }

    private void initRecommend(int type) {
        // type is not used, so the same hot list is requested for every tab.
        getRecommendData();
    }

    //请求服务器，获取热搜数据，再调用setFlowData()使用流布局显示数据
    private void getRecommendData() {
        try {
            // Posts {"type":"ser_hot"}; on success the returned list replaces the recommend tags.
            NetUtils.post(Constant.URL_RECOMMEND_SEARCH)
                    .setJsonStr(new JSONObject()
                            .put("type", "ser_hot")
                            .toString()
                    )
                    .setCallback(new NetUtils.HttpCallback<SearchRecommendProxy>() {
                        @Override
                        public void onOk(SearchRecommendProxy proxy) {
                            List<AreaBean> data = proxy.getData();
                            setFlowData(flow_recommend, data);
                        }
                    });
        } catch (JSONException e) {
            // JSONObject.put declares JSONException; with these literal values a failure is only
            // logged, and no request is sent.
            LogUtils.e(e.getMessage());
        }
    }


    //流布局处理设置
    private void setFlowData(TagFlowLayout flowLayout, List<AreaBean> data) {
        // A new adapter is built on each call, so every tag view is recreated from the given list.
        flowLayout.setAdapter(new TagAdapter<AreaBean>(data) {
            @Override
            public View getView(FlowLayout parent, int position, AreaBean area) {
                View view = LayoutInflater.from(RootSearchPageActivity.this).inflate(R.layout.item_single_text, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_text);

                UIUtils.setTextSize(textView, 24, UIUtils.BY_WIDTH);
                UIUtils.setViewPadding(textView, 10, 10, 10, 10, UIUtils.BY_WIDTH);
                UIUtils.setViewLayoutParams(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.BY_WIDTH);

                textView.setSingleLine();
                textView.setTextSize(12);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.text_black));
                textView.setBackgroundResource(R.drawable.btn_gray_f0f0f0_corner);
                textView.setText(area.getName());
                return view;
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes also go through clickBlock, so the highlighted tab and the search follow the
        // visible page.
        clickBlock(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        if(parent == flow_history){
            TagAdapter adapter = flow_history.getAdapter();
            // Ignores a position beyond the adapter's items.
            if(adapter.getCount() > position){
                AreaBean area = (AreaBean) adapter.getItem(position);
                String searchStr = area.getName();
                // The tag text goes into the box before searching, so a later tab switch reuses it
                // through clickBlock.
                et_search_word.setTextStr(searchStr);
                doSearch(searchStr);
            }
        }else if(parent == flow_recommend){
            TagAdapter adapter = flow_recommend.getAdapter();
            if(adapter.getCount() > position){
                AreaBean area = (AreaBean) adapter.getItem(position);
                String searchStr = area.getName();
                et_search_word.setTextStr(searchStr);
                doSearch(searchStr);
            }
        }

        // Returning true marks the tap as handled.
        return true;
    }

}
