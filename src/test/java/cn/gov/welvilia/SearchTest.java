/*
 * Robolectric tests of global search, each opened from the Home search box after booting the
 * StubServer. A search is made by filling the box and sending IME_ACTION_SEARCH to its inner
 * EditText, and each tab (all, app, news) is a fragment found by class once the pager has idled.
 * The tests cover hot words searching every tab and opening each result, history kept per tab
 * under its own SPUtils key, no-data views, paging the news tab to its last page, and a new word
 * replacing a news page still loading for the old one.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.welvilia.activity.ProxyDetailActivity;
import cn.gov.welvilia.activity.TalentFileActivity;
import cn.gov.welvilia.activity.search.RootSearchPageActivity;
import cn.gov.welvilia.activity.search.SearchAllFragment;
import cn.gov.welvilia.activity.search.SearchAppFragment;
import cn.gov.welvilia.activity.search.SearchNewsFragment;
import cn.gov.welvilia.base.BaseFragment;
import cn.gov.welvilia.bean.ProxyBean;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.view.ClearEditText;

import com.zhy.view.flowlayout.TagFlowLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J18 global search from the home search box, and its history, empty-result and paging rules. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Reassigned when a test reopens search, so searchFor and fragment always act on the current
     * screen.
     */
    private RootSearchPageActivity search;

    @Before
    public void setUp() {
        AppHost.boot();
        AppHost.launch().findViewById(R.id.tv_home_search).performClick();
        search = (RootSearchPageActivity) AppHost.follow(2000);
    }

    @Test
    public void aHotWordSearchesEveryTabAndEachResultOpensItsScreenOrAction() {
        TagFlowLayout hot = search.findViewById(R.id.flow_recommend);
        // The server gives five hot words; clicking the third puts its word in the box and starts
        // the search.
        assertTrue(AppHost.waitFor(() -> hot.getChildCount() == 5, 5000));
        hot.getChildAt(2).performClick();
        assertEquals("档案", ((ClearEditText) search.findViewById(R.id.et_search_word)).getTextStr());

        BaseFragment all = fragment(SearchAllFragment.class);
        AdapterView<?> apps = all.getView(R.id.grid_app);
        ListView news = all.getView(R.id.list_news);
        // For this word the all tab shows 1 app and 2 news rows; the app opens its activity and a
        // news row opens its article by id.
        assertTrue(AppHost.waitFor(() -> apps.getCount() == 1 && news.getCount() == 2, 5000));
        assertEquals(TalentFileActivity.class.getName(), clickAndFollow(apps, 0).getComponent().getClassName());
        assertEquals("A110", clickAndFollow(news, 0).getStringExtra("id"));

        // Switching tabs runs the same word on that tab's fragment.
        search.findViewById(R.id.sbv_app).performClick();
        ListView appList = fragment(SearchAppFragment.class).getView(R.id.list);
        assertTrue(AppHost.waitFor(() -> appList.getCount() == 1, 5000));
        assertEquals(TalentFileActivity.class.getName(), clickAndFollow(appList, 0).getComponent().getClassName());

        search.findViewById(R.id.sbv_news).performClick();
        ListView newsList = fragment(SearchNewsFragment.class).getView(R.id.list_news);
        assertTrue(AppHost.waitFor(() -> newsList.getCount() == 2, 5000));
        Intent article = clickAndFollow(newsList, 1);
        assertEquals(ProxyDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("A122", article.getStringExtra("id"));
    }

    @Test
    public void historyKeepsTheNewestTenFirstPerTabAndClears() {
        // After 词1 to 词11 the all-tab key holds only the newest ten, with 词1 dropped. Searching 词5
        // again leaves that order unchanged.
        for (int i = 1; i <= 11; i++) {
            searchFor("词" + i);
        }
        searchFor("词5");
        assertEquals("词11,词10,词9,词8,词7,词6,词5,词4,词3,词2", SPUtils.getString("key_all_search_str"));
        search.findViewById(R.id.sbv_news).performClick();
        // After the news tab is opened, its own key holds only 词5, the word current at that
        // moment.
        assertEquals("词5", SPUtils.getString("key_news_search_str"));

        search.findViewById(R.id.sbv_all).performClick();
        ((ClearEditText) search.findViewById(R.id.et_search_word)).getEditext().performClick();
        TagFlowLayout history = search.findViewById(R.id.flow_history);
        // Tapping the box shows the history as ten chips, newest first.
        assertEquals(10, history.getChildCount());
        assertEquals("词11", ((TextView) history.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
        // Clearing hides the chips and empties only the all tab's key; the news tab's key keeps
        // 词5.
        search.findViewById(R.id.iv_clear_history).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals("", SPUtils.getString("key_all_search_str"));
        assertEquals("词5", SPUtils.getString("key_news_search_str"));

        AppHost.launch().findViewById(R.id.tv_home_search).performClick();
        search = (RootSearchPageActivity) AppHost.follow(2000);
        ((ClearEditText) search.findViewById(R.id.et_search_word)).getEditext().performClick();
        searchFor("养老");
        search.findViewById(R.id.sbv_news).performClick();
        // After reopening search, 养老 goes in front of 词5 in the news key, newest first.
        assertEquals("养老,词5", SPUtils.getString("key_news_search_str"));
    }

    @Test
    public void noResultShowsNoDataAndNewsPageUntilTheLastPage() {
        searchFor("没有这个词");
        View none = fragment(SearchAllFragment.class).getView(R.id.lin_no_data);
        // A word with no match must show the no-data view on each tab once that tab's request
        // answers.
        assertTrue(AppHost.waitFor(() -> none.getVisibility() == View.VISIBLE, 5000));
        search.findViewById(R.id.sbv_app).performClick();
        View noApp = fragment(SearchAppFragment.class).getView(R.id.lin_no_data);
        assertTrue(AppHost.waitFor(() -> noApp.getVisibility() == View.VISIBLE, 5000));

        search.findViewById(R.id.sbv_news).performClick();
        BaseFragment newsTab = fragment(SearchNewsFragment.class);
        View noNews = newsTab.getView(R.id.lin_no_data);
        assertTrue(AppHost.waitFor(() -> noNews.getVisibility() == View.VISIBLE, 5000));

        searchFor("政策");
        ListView news = newsTab.getView(R.id.list_news);
        // 政策 has 23 news rows: 20 on the first page and 3 on the second.
        assertTrue(AppHost.waitFor(() -> news.getCount() == 20, 5000));
        AppHost.scrollToEnd(news);
        assertTrue(AppHost.waitFor(() -> news.getCount() == 23, 5000));
        // A further scroll at the last page must add nothing; the 500 ms wait gives a stray
        // request time to answer before the count is checked.
        AppHost.scrollToEnd(news);
        AppHost.waitFor(() -> false, 500);
        assertEquals(23, news.getCount());
    }

    @Test
    public void aNewNewsSearchWhileTheLastWordsNextPageLoadsShowsOnlyTheNewWord() {
        searchFor("政策");
        search.findViewById(R.id.sbv_news).performClick();
        ListView news = fragment(SearchNewsFragment.class).getView(R.id.list_news);
        assertTrue(AppHost.waitFor(() -> news.getCount() == 20, 5000));
        // Scrolling starts loading page 2 of 政策, and 档案 is searched before that page answers.
        AppHost.scrollToEnd(news);
        searchFor("档案");
        assertTrue(AppHost.waitFor(() -> news.getCount() == 2, 5000));
        // The list must end with only 档案's 2 rows; the wait lets a late 政策 page arrive, which must
        // not be appended.
        AppHost.waitFor(() -> false, 500);
        assertEquals(2, news.getCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(((ProxyBean) news.getAdapter().getItem(i)).getTitle().contains("档案"));
        }
    }

    private void searchFor(String word) {
        ClearEditText box = search.findViewById(R.id.et_search_word);
        // Sets the text, then fires the search action as the keyboard's search key would.
        box.setTextStr(word);
        box.getEditext().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The tab's fragment, once the pager has laid out and added it. */
    private BaseFragment fragment(Class<? extends BaseFragment> type) {
        // Idling the main looper lets the pager lay out and attach the selected tab's fragment;
        // the first fragment of the given class is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (BaseFragment) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Taps a result row and returns the intent of the screen it starts. */
    private static Intent clickAndFollow(AdapterView<?> list, int position) {
        list.performItemClick(null, position, 0);
        // The 200 ms wait lets the click's handling start its activity before the application's
        // started-activity queue is read; the result is null if nothing was started.
        AppHost.waitFor(() -> false, 200);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
