/*
 * Drives the archive lookup end to end through AppHost. Each test boots a fresh stub server,
 * starts the app for a seed user and opens TalentFileActivity, which shows the basic lookup as
 * soon as it loads. The test then goes through DetailFileInfoActivity for the detailed query and
 * hands that screen's result back to the file screen. Replies reach the views on the main looper,
 * so every check on them polls with waitFor.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import cn.gov.welvilia.activity.DetailFileInfoActivity;
import cn.gov.welvilia.activity.TalentFileActivity;
import cn.gov.welvilia.utils.UrlTools;
import cn.gov.welvilia.view.ClearEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** J28: the archive lookup, basic and detailed, against the two archive services (served by the stub server). */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    /**
     * Replaced in setUp before each test, so no stub state carries over from one test to the next.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.boot();
    }

    /**
     * True once the view turns VISIBLE within 5 s of running the looper; false if it stays hidden,
     * and callers assert on that.
     */
    private static boolean shown(Activity a, int id) {
        return AppHost.waitFor(() -> a.findViewById(id).getVisibility() == View.VISIBLE, 5000);
    }

    /** Asks for the detailed query on the detail screen, as a user fills it in. */
    private static void queryDetails(TalentFileActivity file, String school, String major, int year, int month, int day) {
        // The tap starts the detail screen; follow picks up the started intent and builds the
        // activity from it.
        file.findViewById(R.id.tv_select_more_way).performClick();
        DetailFileInfoActivity detail = (DetailFileInfoActivity) AppHost.follow(5000);
        ((ClearEditText) detail.findViewById(R.id.cet_school)).setTextStr(school);
        ((ClearEditText) detail.findViewById(R.id.cet_major)).setTextStr(major);
        // The date text stays empty until the picker's positive button is clicked; updateDate
        // takes a zero-based month, so June passed as 6 is set as 5.
        detail.findViewById(R.id.tv_graduate_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the chosen date shows, so the search below is sent with a graduation time.
        AppHost.waitFor(() -> !AppHost.text(detail, R.id.tv_graduate_time).isEmpty(), 2000);
        detail.findViewById(R.id.tv_search).performClick();
        // Search ends the detail screen with a result; returnResult delivers it to the file screen
        // and resumes that screen, as the system would. Without this step the file screen never
        // gets the query.
        AppHost.returnResult(detail, file);
    }

    @Test
    public void basicThenDetailedQueryShowTheArchive() {
        // launchAs keeps a login token, so the app starts logged in and ends on Home; the icon tap
        // starts the archive screen.
        AppHost.tapIcon(AppHost.launchAs(server, "110101199001010011", "abc123456"), "档案查询");
        TalentFileActivity file = (TalentFileActivity) AppHost.follow(5000);
        // The save place is filled in only when the basic lookup's reply arrives, hence the wait
        // before the plain asserts.
        assertTrue(AppHost.waitFor(() -> AppHost.text(file, R.id.tv_save_place).equals("示例市人才服务中心档案室"), 5000));
        assertEquals("陈老师", AppHost.text(file, R.id.tv_contact));
        assertEquals("示例市中心区人民路88号3楼", AppHost.text(file, R.id.tv_detail_address));

        queryDetails(file, "示例大学", "计算机科学与技术", 2012, 6, 30);
        assertTrue(shown(file, R.id.lin_file_detail));
        assertEquals("示例大学", AppHost.text(file, R.id.tv_graduate_school));
        assertEquals("DA2012000123", AppHost.text(file, R.id.tv_file_no));
        assertEquals(View.GONE, file.findViewById(R.id.rl_out_time).getVisibility());
    }

    @Test
    public void withoutAnArchiveBothQueriesShowNoResult() {
        // This seed user cannot use the home grid (see the trailing note), so the screen is opened
        // through processAction instead of an icon tap.
        AppHost.launchAs(server, "110101197803030033", "test5678"); // red light: the grid is closed, the action is not
        UrlTools.processAction("app://talent_file");
        TalentFileActivity file = (TalentFileActivity) AppHost.follow(5000);
        assertTrue(shown(file, R.id.lin_no_search));
        assertEquals(View.GONE, file.findViewById(R.id.scroll_has_info).getVisibility());

        queryDetails(file, "示例大学", "计算机科学与技术", 2012, 6, 30);
        // After the detailed query finds nothing, the link to the detailed query is hidden and the
        // no-result panel stays.
        assertTrue(AppHost.waitFor(() -> file.findViewById(R.id.tv_select_more_way).getVisibility() == View.GONE, 5000));
        assertEquals(View.VISIBLE, file.findViewById(R.id.lin_no_search).getVisibility());
    }
}
