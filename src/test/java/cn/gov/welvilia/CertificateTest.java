/*
 * Exercises talent certificates: the lists reached from CertHomeActivity's tiles, adding one by
 * number, its detail screen with unbinding, and the two entries on About. Rows are built through
 * the adapter's getView, so the checks read the views a user would see. The stub server's store is
 * checked as well, to show that an add or an unbind reached the backend. A list with no
 * certificates starts the add screen on its own, and the tests follow it.
 */
package cn.gov.welvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.welvilia.activity.AboutActivity;
import cn.gov.welvilia.activity.AddCertificateActivity;
import cn.gov.welvilia.activity.CertHomeActivity;
import cn.gov.welvilia.activity.CertListActivity;
import cn.gov.welvilia.activity.CertificateInfoActivity;
import cn.gov.welvilia.activity.CertificateQueryActivity;
import cn.gov.welvilia.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J27: talent certificates, from the home icon and from About. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {
    /**
     * ID number of the seed user that all three tests log in with.
     */
    private static final String ZHANG = "110101199001010011";
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHost.boot();
    }

    /** The list's row as the user sees it. */
    private static View row(CertListActivity list, int position) {
        // getView with a null convertView inflates a fresh row on each call, so a row can be read
        // without the list having been laid out.
        ListView lv = list.findViewById(R.id.talent_file_content_lv);
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_cert_name)).getText().toString();
    }

    /**
     * The count includes the trailing add row on lists that have one.
     */
    private static int rows(CertListActivity list) {
        return ((ListView) list.findViewById(R.id.talent_file_content_lv)).getAdapter().getCount();
    }

    /**
     * Taps a tile, follows to the list and waits for a first row; the wait's result is ignored, so
     * the list is returned even if no rows came.
     */
    private static CertListActivity openList(CertHomeActivity certHome, int tile) {
        certHome.findViewById(tile).performClick();
        CertListActivity list = (CertListActivity) AppHost.follow(5000);
        AppHost.waitFor(() -> rows(list) > 0, 5000);
        return list;
    }

    @Test
    public void aCertificateIsLookedUpAddedShownAndUnbound() {
        AppHost.tapIcon(AppHost.launchAs(server, ZHANG, "abc123456"), "职业证书");
        CertListActivity list = openList((CertHomeActivity) AppHost.follow(5000), R.id.talent_file_2);
        // No follow for the tile here: the list has no certificates yet and starts the add screen
        // itself.
        AddCertificateActivity add = (AddCertificateActivity) AppHost.follow(5000); // none added yet
        ((EditText) add.findViewById(R.id.et_cert_num)).setText("1801000001");
        add.findViewById(R.id.btn_next).performClick();
        // The add screen finishes itself once the server accepts the number, so isFinishing marks
        // a successful add.
        assertTrue(AppHost.waitFor(add::isFinishing, 5000));
        // Delivers the add screen's result to the list and resumes it; the list then reloads to
        // two rows, the new certificate and the add row.
        AppHost.returnResult(add, list);
        assertTrue(AppHost.waitFor(() -> rows(list) == 2, 5000));
        assertTrue(server.store().addedCerts(1).contains("P1001"));

        assertEquals("工程师", name(row(list, 0)));
        // Tapping a row's name opens the certificate's detail screen.
        row(list, 0).findViewById(R.id.tv_cert_name).performClick();
        CertificateQueryActivity query = (CertificateQueryActivity) AppHost.follow(5000);
        assertTrue(AppHost.waitFor(() -> AppHost.text(query, R.id.certificate_number).equals("1801000001"), 5000));
        assertEquals("专业名称：", AppHost.text(query, R.id.learn_form_tv));
        assertEquals("计算机应用技术", AppHost.text(query, R.id.learn_form));

        // The right-hand icon opens a dialog; its unbind option removes the certificate at the
        // server and the detail screen finishes.
        query.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unbind).performClick();
        assertTrue(AppHost.waitFor(query::isFinishing, 5000));
        assertFalse(server.store().addedCerts(1).contains("P1001"));
        AppHost.returnResult(query, list);
        // With its only certificate unbound, the resumed list is empty and starts the add screen
        // again.
        assertTrue(AppHost.follow(5000) instanceof AddCertificateActivity); // the list is empty again
    }

    @Test
    public void listsEndWithTheAddRowExceptTalentProjectsAndAnUnknownNumberIsRefused() {
        AppHost.tapIcon(AppHost.launchAs(server, ZHANG, "abc123456"), "职业证书");
        CertHomeActivity certHome = (CertHomeActivity) AppHost.follow(5000);
        CertListActivity quali = openList(certHome, R.id.talent_file_1);
        // Two rows: one certificate and the add row, in which the name is hidden and the add area
        // is visible.
        assertTrue(AppHost.waitFor(() -> rows(quali) == 2, 5000));
        assertEquals("电工", name(row(quali, 0)));
        assertEquals(View.VISIBLE, row(quali, 1).findViewById(R.id.lin_add).getVisibility());
        assertEquals(View.GONE, row(quali, 1).findViewById(R.id.tv_cert_name).getVisibility());

        row(quali, 1).findViewById(R.id.lin_add).performClick();
        AddCertificateActivity add = (AddCertificateActivity) AppHost.follow(5000);
        ((EditText) add.findViewById(R.id.et_cert_num)).setText("1709999999");
        add.findViewById(R.id.btn_next).performClick();
        // An unknown number is refused with a toast, the button is enabled again and the screen
        // stays open, so the user can try another number.
        assertTrue(AppHost.waitFor(() -> "未查询到该证书信息".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(add.findViewById(R.id.btn_next).isEnabled());
        assertFalse(add.isFinishing());

        // The same CertHome screen opens a second list; this one holds only its entry and no add
        // row.
        CertListActivity talents = openList(certHome, R.id.talent_file_5);
        assertEquals(1, rows(talents));
        assertEquals(View.GONE, row(talents, 0).findViewById(R.id.lin_add).getVisibility());
        assertEquals("示例市高层次人才培养计划（2020）", name(row(talents, 0)));
    }

    @Test
    public void aboutOpensTheCertificateViewAndTheAddScreen() {
        HomeActivity home = AppHost.launchAs(server, ZHANG, "abc123456");
        // Switches Home to the fragment at index 2; its views appear only once the transaction
        // runs, hence the wait for lin_about.
        home.changeFragment(2);
        AppHost.waitFor(() -> home.findViewById(R.id.lin_about) != null, 5000);
        home.findViewById(R.id.lin_about).performClick();
        AboutActivity about = (AboutActivity) AppHost.follow(5000);
        about.findViewById(R.id.lin_query).performClick();
        Activity info = AppHost.follow(5000);
        assertTrue(info instanceof CertificateInfoActivity);
        assertEquals("查看证书", AppHost.text(info, R.id.tv_title));
        // About is tapped again while the info screen it started is still up; each tap starts its
        // own screen.
        about.findViewById(R.id.lin_test).performClick();
        AddCertificateActivity add = (AddCertificateActivity) AppHost.follow(5000);
        // The add screen masks the user's data: only the first character of the name is shown, and
        // only the first four and last four digits of the ID number.
        assertEquals("张**", AppHost.text(add, R.id.tv_name));
        assertEquals("1101************0011", AppHost.text(add, R.id.tv_id_num));
    }
}
