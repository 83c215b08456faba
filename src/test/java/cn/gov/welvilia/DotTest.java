/*
 * Covers service points: the menu from Home, list paging, the area filter, keyword search, the
 * detail screen with its map marker and distance, and the route chooser. One test starts from the
 * home grid; the others build SwitchPageActivity, SearchPageActivity or DotDetailActivity directly
 * and pass a search_type extra. Lists arrive from the stub in pages of 20, and scrollToEnd makes a
 * list ask for the next one. Distances need a device location: AppUtils.getLocation stores a
 * simulated fix in Constant.sLocation, and boot clears that before every test.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.welvilia.activity.DotDetailActivity;
import cn.gov.welvilia.activity.SearchPageActivity;
import cn.gov.welvilia.activity.SwitchPageActivity;
import cn.gov.welvilia.bean.SearchBean;
import cn.gov.welvilia.utils.AppUtils;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.view.SelectMapDialog;

import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J19 service points: menu, list, keyword search, detail with its map, and the route chooser. */
@RunWith(RobolectricTestRunner.class)
public class DotTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.boot();
    }

    @Test
    public void fromTheHomeIconToAPointsDetailMapAndRouteChooser() {
        // Keeps a login token as launchAs does, so launch ends on Home with a user logged in.
        SPUtils.put("user_auth_token", (String) server.store().login("110101199001010011", "abc123456")[0]);
        Activity home = AppHost.launch();
        AdapterView<?> icons = home.findViewById(R.id.grid_icon);
        // Waits for more than two icons, so the tap at position 2 has an icon to hit.
        assertTrue(AppHost.waitFor(() -> icons.getCount() > 2, 5000));
        icons.performItemClick(null, 2, 0);
        // The menu started by the icon; this entry opens the list of private training points.
        AppHost.follow(2000).findViewById(R.id.lin_private_job_training_dot).performClick();

        Activity list = AppHost.follow(2000);
        assertEquals("民办职业培训网点查询", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        ListView points = list.findViewById(R.id.list_search_result);
        assertTrue(AppHost.waitFor(() -> points.getCount() == 5, 5000));
        // Tapping the search field opens a separate search screen instead of taking input in
        // place.
        list.findViewById(R.id.et_search).performClick();

        Activity search = AppHost.follow(2000);
        AdapterView<?> areas = search.findViewById(R.id.grid_recommend);
        assertTrue(AppHost.waitFor(() -> areas.getCount() == 4, 5000));
        // Tapping a recommended area searches for it; the word is stored under key_search_str, as
        // the assert below checks.
        areas.performItemClick(null, 1, 0);
        ListView found = search.findViewById(R.id.list_search_result);
        assertTrue(AppHost.waitFor(() -> found.getCount() == 1, 5000));
        assertEquals("东城区", SPUtils.getString("key_search_str"));
        found.performItemClick(null, 0, 0);

        DotDetailActivity detail = (DotDetailActivity) AppHost.follow(2000);
        TextView status = detail.findViewById(R.id.tv_status);
        assertTrue(AppHost.waitFor(() -> status.getText().length() > 0, 5000));
        assertEquals("正常", status.getText().toString());
        assertEquals("PX000002", ((TextView) detail.findViewById(R.id.tv_allow_num)).getText().toString());
        // No distance is shown, since boot cleared the device location and no test has set one.
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_distance)).getText().toString());
        SupportMapFragment map = (SupportMapFragment) detail.getSupportFragmentManager().findFragmentByTag("map");
        // With AMap's network switched off by boot, the map still holds a marker at the point's
        // coordinates.
        assertEquals(new LatLng(30.3021, 120.1391), map.getMap().getMapScreenMarkers().get(0).getPosition());

        detail.findViewById(R.id.btn_route).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectMapDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void areaAllIsSentAsEmptyTheListPagesToItsEndAndNoHitSaysSo() {
        Activity list = Robolectric.buildActivity(SwitchPageActivity.class,
                new Intent().putExtra("search_type", 3)).setup().get();
        ListView points = list.findViewById(R.id.list_search_result);
        // First page of 20; scrolling to the end loads a second page and the count becomes 24.
        assertTrue(AppHost.waitFor(() -> points.getCount() == 20, 5000));
        AppHost.scrollToEnd(points);
        assertTrue(AppHost.waitFor(() -> points.getCount() == 24, 5000));
        // Scrolling again adds nothing: after 500 ms the count is still 24, so a short last page
        // ends the paging.
        AppHost.scrollToEnd(points);
        AppHost.waitFor(() -> false, 500);
        assertEquals(24, points.getCount());

        AdapterView<?> areas = list.findViewById(R.id.grid_area);
        // Area at index 1 reloads the list to its 6 points and shows the area's name on the filter
        // label.
        chooseArea(list, areas, 1);
        assertTrue(AppHost.waitFor(() -> points.getCount() == 6, 5000));
        assertEquals("中心区", ((TextView) list.findViewById(R.id.tv_all)).getText().toString());
        // Index 0 is the all-areas entry, which the test name says is sent as empty; the list goes
        // back to a first page of 20.
        chooseArea(list, areas, 0);
        assertTrue(AppHost.waitFor(() -> points.getCount() == 20, 5000));

        list.findViewById(R.id.tv_search).performClick();
        Activity search = AppHost.follow(2000);
        EditText word = search.findViewById(R.id.et_search);
        word.setText("没有这个网点");
        // The keyboard's search action sends the word; a search with no hit is reported by a
        // toast.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.waitFor(() -> "没有搜索到对应数据".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aNewSearchWhileTheNextPageLoadsShowsOnlyTheNewWordsPoints() {
        Activity search = Robolectric.buildActivity(SearchPageActivity.class,
                new Intent().putExtra("search_type", 3)).setup().get();
        EditText word = search.findViewById(R.id.et_search);
        // Typing a letter and clearing it leaves an empty word, after which the screen lists a
        // first page of 20.
        word.setText("x");
        word.setText("");
        ListView found = search.findViewById(R.id.list_search_result);
        assertTrue(AppHost.waitFor(() -> found.getCount() == 20, 5000));
        // Scrolling asks for the next page; the new word below is searched before that page is
        // waited for.
        AppHost.scrollToEnd(found);
        word.setText("东城区");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.waitFor(() -> found.getCount() == 6, 5000));
        // Still 6 after 500 ms, so a page that arrives late for the empty word is not added to the
        // new results.
        AppHost.waitFor(() -> false, 500);
        assertEquals(6, found.getCount());
        for (int i = 0; i < 6; i++) {
            assertTrue(((SearchBean) found.getAdapter().getItem(i)).getTitle().startsWith("东城区"));
        }
    }

    private static void chooseArea(Activity list, AdapterView<?> areas, int position) {
        // Opens the area panel, picks the area at the given position and confirms; the list
        // reloads for that area.
        list.findViewById(R.id.lin_all).performClick();
        areas.performItemClick(null, position, 0);
        list.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void distanceFromTheDeviceLocationIsShownInMetresOrKilometres() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider is on but has no fix yet, so getLocation leaves sLocation null.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AppUtils.getLocation(app);
        assertNull(Constant.sLocation);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.2325);
        here.setLongitude(120.0755);
        // The simulated fix reaches the app's listener on the looper, which sets sLocation within
        // the wait.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        assertTrue(AppHost.waitFor(() -> Constant.sLocation != null, 2000));

        Activity list = Robolectric.buildActivity(SwitchPageActivity.class,
                new Intent().putExtra("search_type", 3)).setup().get();
        ListView points = list.findViewById(R.id.list_search_result);
        assertTrue(AppHost.waitFor(() -> points.getCount() == 20, 5000));
        // Under a kilometre the distance shows in whole metres; beyond that it shows in kilometres
        // with two decimals, as in 1.58km.
        assertEquals("24m", distanceText(points, 0));
        assertEquals("1.58km", distanceText(points, 1));

        points.performItemClick(null, 0, 0);
        Activity detail = AppHost.follow(2000);
        TextView distance = detail.findViewById(R.id.tv_distance);
        assertTrue(AppHost.waitFor(() -> distance.getText().length() > 0, 5000));
        assertEquals("24m", distance.getText().toString());
        // tv_allow_num shows a different field per search type: a number in the first test,
        // opening hours here.
        assertEquals("周六 09:00-12:00", ((TextView) detail.findViewById(R.id.tv_allow_num)).getText().toString());
    }

    private static String distanceText(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_distance)).getText().toString();
    }

    @Test
    public void theRouteChooserSendsNoIntentForAMapAppThatIsNotInstalled() {
        Activity detail = Robolectric.buildActivity(DotDetailActivity.class,
                new Intent().putExtra("dot_id", "D101").putExtra("search_type", 1)).setup().get();
        TextView authTime = detail.findViewById(R.id.tv_status);
        assertTrue(AppHost.waitFor(() -> authTime.getText().length() > 0, 5000));
        // With search type 1, the status view shows a year and month instead of a status word.
        assertEquals("2015年01月", authTime.getText().toString());
        detail.findViewById(R.id.btn_route).performClick();
        SelectMapDialog chooser = (SelectMapDialog) ShadowDialog.getLatestDialog();
        Application app = RuntimeEnvironment.getApplication();
        // None of the three map apps is installed: each tap shows a toast and starts no activity.
        for (int id : new int[]{R.id.tv_gaode, R.id.tv_baidu, R.id.tv_tencent}) {
            chooser.findViewById(id).performClick();
            AppHost.waitFor(() -> false, 100);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先安装"));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // Once a package with this name is installed, the first option starts an intent for that
        // package.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        chooser.findViewById(R.id.tv_gaode).performClick();
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The intent's data carries point D101's coordinates as the route's destination.
        assertTrue(route.getDataString().contains("dlat=30.2261&dlon=120.0821"));
    }
}
