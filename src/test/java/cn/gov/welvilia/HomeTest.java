/*
 * Checks the home screen's first display against the stub backend: once logged out, and once with
 * a token stored before launch. Both tests wait for views filled by asynchronous requests, then
 * compare text, visibility and drawables with the stub data. The second test also marks notices
 * read in the store and switches tabs so the home tab asks again.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.bean.IconBean;
import cn.gov.welvilia.utils.SPUtils;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J1 start and J3 the home tab's first display, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.boot();
    }

    @Test
    public void startEndsOnHomeWithTheServersBannersIconsAndArticle() {
        Activity home = AppHost.launch();
        assertTrue(home instanceof HomeActivity);
        LinearLayout dots = home.findViewById(R.id.indicator);
        GridView icons = home.findViewById(R.id.grid_icon);
        TextView article = home.findViewById(R.id.tv_card_desc);
        // Three indicator dots stand for three banners; all three conditions must hold before any
        // value is read.
        assertTrue(AppHost.waitFor(() -> dots.getChildCount() == 3 && icons.getAdapter() != null
                && article.getText().length() > 0, 5000));
        assertEquals("电子社保卡", ((IconBean) icons.getAdapter().getItem(0)).getName());
        assertEquals("示例市电子社保卡上线3周年", article.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_no_login).getVisibility());
    }

    @Test
    public void loggedInUserSeesGreetingStatusLightAndUnreadDot() {
        JsonObject user = server.store().userByIdCard("110101198502020022");
        // Storing a fresh login token before launch starts the app logged in as this user.
        SPUtils.put("user_auth_token", (String) server.store().login("110101198502020022", "pass1234")[0]);
        HomeActivity home = (HomeActivity) AppHost.launch();
        TextView name = home.findViewById(R.id.tv_username);
        View dot = home.findViewById(R.id.view_notice);
        assertTrue(AppHost.waitFor(() -> dot.getVisibility() == View.VISIBLE, 5000));
        assertEquals("李四·您好", name.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.lin_no_login).getVisibility());
        ImageView light = home.findViewById(R.id.iv_status);
        // The status light is checked through the drawable's shadow, which records the resource id
        // the drawable was created from.
        assertEquals(R.mipmap.icon_light_yellow, shadowOf(light.getDrawable()).getCreatedFromResId());

        // Marks every notice read in the store. Switching to tab 1 and back makes the home tab
        // fetch again, and the unread dot then hides.
        for (JsonObject notice : server.store().notices(user)) {
            server.store().readNotice(user, notice.get("id").getAsString());
        }
        home.changeFragment(1);
        home.changeFragment(0);
        assertTrue(AppHost.waitFor(() -> dot.getVisibility() == View.GONE, 5000));
    }
}
