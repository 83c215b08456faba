/*
 * Robolectric tests that drive the notice list, the article detail screen, the message center and
 * the push setting screen against the StubServer that setUp boots. The first test marks all but
 * one of a user's notices read on the server, logs that user in, and follows the unread notice
 * from Home's dot through the paged list into its detail. It then expects the server record, the
 * list item and the dot to agree that the notice is read. The second test opens an article by its
 * id from the home card and from an app link. The third builds the message center and push setting
 * screens directly and checks that the push switch is kept in SPUtils.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.activity.NewsCenterActivity;
import cn.gov.welvilia.activity.NewsConfigActivity;
import cn.gov.welvilia.activity.ProxyDetailActivity;
import cn.gov.welvilia.bean.NoticeBean;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.UrlTools;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J20 notices, J21 article detail, J22 the message center and push setting screens. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * Replaced before each test by setUp; its store supplies the fixture user and is where the
     * app's reads are checked.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.boot();
    }

    @Test
    public void theNewestNoticeOpensIsReadOnTheServerAndTheListAndHomeDotFollow() {
        JsonObject user = server.store().userByIdCard("110101199001010011");
        // Leaves N100 as the only notice of this user that the loop does not mark read, so the
        // Home dot's state hangs on that one notice.
        for (JsonObject notice : server.store().notices(user)) {
            if (!"N100".equals(notice.get("id").getAsString())) {
                server.store().readNotice(user, notice.get("id").getAsString());
            }
        }
        // Puts the first element of the login result in SPUtils as the auth token before launch,
        // so Home starts logged in as this user.
        SPUtils.put("user_auth_token", (String) server.store().login("110101199001010011", "abc123456")[0]);
        HomeActivity home = (HomeActivity) AppHost.launch();
        View dot = home.findViewById(R.id.view_notice);
        // Polls for up to 5 s, because the dot is only set after the app's notice request answers.
        assertTrue(AppHost.waitFor(() -> dot.getVisibility() == View.VISIBLE, 5000));

        home.findViewById(R.id.rl_news_tips).performClick();
        Activity list = AppHost.follow(2000);
        ListView notices = list.findViewById(R.id.list_notice);
        // The first page fills 20 rows; scrolling to the end requests the next page, and 24 is the
        // count once it has arrived.
        assertTrue(AppHost.waitFor(() -> notices.getAdapter().getCount() == 20, 5000));
        AppHost.scrollToEnd(notices);
        assertTrue(AppHost.waitFor(() -> notices.getAdapter().getCount() == 24, 5000));
        ListAdapter rows = notices.getAdapter();
        // Row 5 is bound with no view to reuse to get the reference margins. Binding it again into
        // views first made for row 0 and for row 23 must give the same string, so margins a row
        // sets for its position must not carry over into a recycled view.
        String middle = margins(rows.getView(5, null, notices));
        assertEquals(middle, margins(rows.getView(5, rows.getView(0, null, notices), notices)));
        assertEquals(middle, margins(rows.getView(5, rows.getView(23, null, notices), notices)));

        // Opening row 0 must show its title on the detail screen, mark N100 read on the server and
        // set the list item's is_read flag.
        notices.performItemClick(null, 0, 0);
        Activity detail = AppHost.follow(2000);
        assertEquals("您的证书已审核", ((TextView) detail.findViewById(R.id.tv_new_title)).getText().toString());
        assertTrue(AppHost.waitFor(() -> server.store().readNotices(1).contains("N100"), 5000));
        assertTrue(((NoticeBean) notices.getAdapter().getItem(0)).isIs_read());

        // Leaving Home and coming back makes it refresh; with no unread notice left, the dot must
        // be gone.
        AppHost.leaveAndReturn(home, 0, false);
        assertTrue(AppHost.waitFor(() -> dot.getVisibility() == View.GONE, 5000));
    }

    /** The top and bottom margins of a notice row's date and card, as the row shows them. */
    private static String margins(View row) {
        StringBuilder sb = new StringBuilder();
        // Builds for example "12/0 0/8 " (top/bottom of the date, then of the card), so that two
        // rows can be compared as a single string.
        for (int id : new int[]{R.id.tv_date, R.id.lin_notice_desc}) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) row.findViewById(id).getLayoutParams();
            sb.append(lp.topMargin).append('/').append(lp.bottomMargin).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void anArticleOpensByItsIdFromTheHomeCardAndByAnAppLink() {
        Activity home = AppHost.launch();
        TextView card = home.findViewById(R.id.tv_card_desc);
        // Waits for the home data to fill the card's text before clicking it to open its article.
        assertTrue(AppHost.waitFor(() -> card.getText().length() > 0, 5000));
        card.performClick();
        assertTrue(articleShown(AppHost.follow(2000), "示例市电子社保卡上线3周年"));

        UrlTools.processAction("app://wenzhang?id=A104");
        assertTrue(articleShown(AppHost.follow(2000), "职业培训政策解读（第4期）"));
    }

    /**
     * Asserts that the screen is a ProxyDetailActivity, then polls for up to 5 s until the
     * WebView's last loadDataWithBaseURL content contains the title; it returns false if no such
     * content arrives in time.
     */
    private static boolean articleShown(Activity detail, String title) {
        assertTrue(detail instanceof ProxyDetailActivity);
        WebView web = detail.findViewById(R.id.web_show);
        return AppHost.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains(title), 5000);
    }

    @Test
    public void messageCenterOpensAndThePushSwitchIsKept() {
        // Built directly rather than reached by navigation; the click on the system-news row is
        // only checked not to fail, and the screen it starts is not followed.
        Activity center = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
        assertEquals("消息中心", ((TextView) center.findViewById(R.id.tv_title)).getText().toString());
        center.findViewById(R.id.lin_sys_news).performClick();

        ImageView push = Robolectric.buildActivity(NewsConfigActivity.class).setup().get().findViewById(R.id.iv_push_switch);
        // The switch starts off. One click must store receive_push as true, and a newly built
        // NewsConfigActivity must read that back and show the open icon, so the state lives in
        // SPUtils and not in the view.
        assertEquals(R.mipmap.icon_switch_close, shadowOf(push.getDrawable()).getCreatedFromResId());
        push.performClick();
        assertTrue(SPUtils.getBoolean("receive_push"));
        push = Robolectric.buildActivity(NewsConfigActivity.class).setup().get().findViewById(R.id.iv_push_switch);
        assertEquals(R.mipmap.icon_switch_open, shadowOf(push.getDrawable()).getCreatedFromResId());
    }
}
