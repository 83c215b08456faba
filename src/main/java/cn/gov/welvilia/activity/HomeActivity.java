package cn.gov.welvilia.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.home.HomeFragment;
import cn.gov.welvilia.activity.home.MineFragment;
import cn.gov.welvilia.activity.home.ProxyFragment;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.CommonDialog;

import org.xutils.view.annotation.ViewInject;

/**
 * 主页：底部三个tab（0 首页、1 代办、2 我的），各自的Fragment放在同一个容器里，
 * 第一次选中时add，之后只做show()/hide()（HomeFragment、MineFragment 在 onHiddenChanged 里刷新）。
 */
public class HomeActivity extends BaseActivity {
    private static final int COLOR_TAB_SELECTED = Color.parseColor("#318EE1");
    private static final int COLOR_TAB_NORMAL = Color.parseColor("#797979");
    private static final String TAG_TAB = "home_tab_";

    @ViewInject(R.id.tv_tab_home)
    private TextView tv_tab_home;
    @ViewInject(R.id.tv_tab_proxy)
    private TextView tv_tab_proxy;
    @ViewInject(R.id.tv_tab_mine)
    private TextView tv_tab_mine;

    private final Fragment[] mFragments = {new HomeFragment(), new ProxyFragment(), new MineFragment()};
    private TextView[] mTabs;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnclickListener(R.id.tv_tab_home);
        setOnclickListener(R.id.tv_tab_proxy);
        setOnclickListener(R.id.tv_tab_mine);
    }

    /**
     * Fragments the system restored into the container (activity recreated) are reused by tag,
     * so no tab is added twice.
     */
    @Override
    protected void initData() {
        super.initData();
        mTabs = new TextView[]{tv_tab_home, tv_tab_proxy, tv_tab_mine};
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment restored = fm.findFragmentByTag(TAG_TAB + i);
            if (restored != null) {
                mFragments[i] = restored;
            }
        }
        changeFragment(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_tab_home:
                changeFragment(0);
                break;
            case R.id.tv_tab_proxy:
                changeFragment(1);
                break;
            case R.id.tv_tab_mine:
                changeFragment(2);
                break;
        }
    }

    /**
     * 切换tab：0 首页，1 代办，2 我的。
     * The chosen fragment is added on first use and shown afterwards; the others are hidden. The
     * commit may follow onSaveInstanceState, because MineFragment calls this from a network
     * callback after logout. It is not run at once: in onCreate, restored fragments have no views
     * yet, and HomeFragment's onHiddenChanged needs them. An earlier switch still pending is run
     * first, so isAdded() is up to date.
     */
    public void changeFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment fragment = mFragments[i];
            if (i == index) {
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.fl_home_content, fragment, TAG_TAB + i);
                }
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
            mTabs[i].setTextColor(i == index ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 检测灯色。Light = UserUtils.getStatus(): "1" green, "2" yellow, "3" red; "" when logged out.
     * Only red blocks: a dialog explains why and false is returned. Logged-out users, green and
     * yellow pass (true).
     */
    public boolean checkLightStatus() {
        if ("3".equals(UserUtils.getStatus())) {
            new CommonDialog(this).showDialog("提示", "您当前为红灯状态，暂时无法办理该业务。", true, null);
            return false;
        }
        return true;
    }
}
