/*
 * A "mine" tab screen that shows the logged-in user's name and ID-card number with masking, routes
 * menu taps to other screens or to login, and handles logout and app update. initView binds the
 * views and reads the name-visibility flag; initAfterUI attaches click listeners; showName
 * refreshes the header on every resume and every time the fragment becomes visible again. Logout
 * and update checks go through NetUtils posts. A found update is downloaded with xUtils and then
 * handed to FileUtils for install. clearUserInfo is static, so other code can reset the stored
 * login state without this fragment.
 */
package cn.gov.welvilia.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.activity.AboutActivity;
import cn.gov.welvilia.activity.HomeActivity;
import cn.gov.welvilia.activity.LoginActivity;
import cn.gov.welvilia.activity.NoticeListActivity;
import cn.gov.welvilia.activity.SafeCenterActivity;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.base.BaseFragment;
import cn.gov.welvilia.bean.UpdateBean;
import cn.gov.welvilia.httpentity.BaseRespProxy;
import cn.gov.welvilia.httpentity.UpdateProxy;
import cn.gov.welvilia.utils.AppUtils;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.FileUtils;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.utils.UserUtils;
import cn.gov.welvilia.view.ShowNoticeDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Click handling relies on the base class routing clicks to onViewClick, so each clickable view
 * only needs setOnClickListener(this).
 */
public class MineFragment extends BaseFragment {

    private LinearLayout lin_safe_center;   // 安全中心
    private LinearLayout lin_news_center;   // 消息中心
    private LinearLayout lin_about;         // 关于我们
    private LinearLayout lin_update;        // 升级
    private TextView btn_quit;              // 客户端退出、未登录进入登录页
    private TextView tv_id_num;             // 身份证号码
    private TextView tv_name;               // 真实姓名
    private ImageView iv_can_see_name;      // 是否能看见用户名
    /**
     * Persisted under "key_is_can_see_name" so the masking choice survives restarts; it is read
     * once in initView and then kept in step on each toggle.
     */
    private boolean isCanSeeName;           // 是否能看见姓名

    /**
     * Must run before initAfterUI, which attaches listeners to the views looked up here.
     */
    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_mine);

        tv_id_num = (TextView) getView(R.id.tv_id_num);

        lin_safe_center = (LinearLayout) getView(R.id.lin_safe_center);
        lin_news_center = (LinearLayout) getView(R.id.lin_news_center);
        lin_about = (LinearLayout) getView(R.id.lin_about);
        lin_update = (LinearLayout) getView(R.id.lin_update);
        btn_quit = (TextView) getView(R.id.btn_quit);

        initTopHeight();

        tv_name = (TextView) getView(R.id.tv_name);

        iv_can_see_name = (ImageView) getView(R.id.iv_can_see_name);
        isCanSeeName = SPUtils.getBoolean("key_is_can_see_name");
    }

    /**
     * The header grows by the status bar height and is padded by the same amount, so its content
     * sits below the status bar. For example, a 60px status bar with a width ratio of 1.5 gives 60
     * + 88 * 1.5 = 192px of height and 60px of top padding.
     */
    private void initTopHeight() {
        BaseActivity act = (BaseActivity) getActivity();
        View view = getView(R.id.tv_mine_top);
        int statusBarHeight = act.getStatusBarHeight();
        UIUtils.setViewLayoutParams(view, UIUtils.MATCH_PARENT, (int) (statusBarHeight + UIUtils.getParamRatio(UIUtils.BY_WIDTH) * 88), UIUtils.BY_ORIGINAL);
        UIUtils.setViewPadding(view, 0, statusBarHeight, 0, 0, UIUtils.BY_ORIGINAL);
    }

    @Override
    public void onResume() {
        super.onResume();
        showName();
    }

    // 监听Fragment的显隐
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with show/hide get no onResume, so the header is also refreshed here,
        // for example after a login finishes elsewhere.
        if (!hidden) {
            showName();
        }
    }

    /**
     * Also sets the bottom button's label, so that button always matches the current login state.
     */
    private void showName() {
        if (UserUtils.isLogin()) {
            btn_quit.setText(R.string.quit);
            // 姓名可切换显示/隐藏（iv_can_see_name），身份证号只显示前6位和后4位
            String name = UserUtils.getUserName();
            String idCard = UserUtils.getUserIdCard();
            // A name shorter than two characters is shown as it is. Otherwise only its first
            // character is replaced, so a three-character name shows as "*" followed by its last
            // two characters.
            tv_name.setText(isCanSeeName || name.length() < 2 ? name : "*" + name.substring(1));
            // An ID shorter than 10 characters is shown in full. For an 18-character ID the result
            // keeps characters 0 to 5, then eight asterisks, then the last 4, which is again 18
            // characters long.
            tv_id_num.setText(idCard.length() < 10 ? idCard : idCard.substring(0, 6) + "********" + idCard.substring(idCard.length() - 4));
        } else {
            btn_quit.setText(R.string.go_login);
            tv_name.setText("您好");
            tv_id_num.setText("");
        }
    }

    @Override
    protected void initAfterUI() {
        lin_safe_center.setOnClickListener(this);
        lin_news_center.setOnClickListener(this);
        lin_about.setOnClickListener(this);
        lin_update.setOnClickListener(this);
        btn_quit.setOnClickListener(this);

        iv_can_see_name.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_quit:
                // The same button logs out or opens login, depending on state; its label is set to
                // match by showName.
                if (UserUtils.isLogin()) {
                    logout(getActivity());
                } else {
                    JumpActivity(LoginActivity.class);
                }
                break;
            case R.id.lin_about:
                JumpActivity(AboutActivity.class);
                break;
            case R.id.lin_news_center:
                if (UserUtils.isLogin()) {
                    JumpActivity(NoticeListActivity.class);
                } else {
                    JumpActivity(LoginActivity.class);
                }
                break;
            case R.id.lin_safe_center:
                if (UserUtils.isLogin()) {
                    JumpActivity(SafeCenterActivity.class);
                } else {
                    JumpActivity(LoginActivity.class);
                }
                break;
            case R.id.iv_can_see_name:
                // Flips the flag, stores it, and redraws, so the choice takes effect at once and
                // persists.
                isCanSeeName = !isCanSeeName;
                SPUtils.put("key_is_can_see_name", isCanSeeName);
                showName();
                break;
            case R.id.lin_update:
                check4update();
                break;
        }
    }

    /**
     * 退出
     */
    public static void logout(final Context context) {
        // Local data is cleared only in onOk, after the server accepts the logout; a failed
        // request leaves the user logged in.
        NetUtils.post(Constant.URL_LOGOUT)
                .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {

                    @Override
                    public void onOk(BaseRespProxy proxy) {
                        clearUserInfo();
                        // Only a HomeActivity host is switched to its first tab; any other Context
                        // just has its data cleared.
                        if (context instanceof HomeActivity) {
                            ((HomeActivity)context).changeFragment(0);
                        }
                    }

                    @Override
                    public void onFailed(BaseRespProxy proxy) {
                        super.onFailed(proxy);
                    }
                });
    }

    /**
     * 清除个人信息
     */
    public static void clearUserInfo() {
        // 清除信息
        UserUtils.setUser(null);
        // Sets the gesture-lock flag back to true and blanks the stored token, ID number and name,
        // so the next read of these keys finds no user.
        SPUtils.put("key_is_gesture_lock", true);
        SPUtils.put("user_auth_token", "");
        SPUtils.put("user_id_card_num", "");
        SPUtils.put("user_id_card_name", "");
    }

    /**
     * Sends client OS code 2 with the installed version code. Server success means an update
     * exists and leads to a download prompt. Failure shows a dialog only when the message is the
     * up-to-date text.
     */
    private void check4update() {
        try {
            NetUtils.post(Constant.URL_CHECK_VERSION)
                    .setJsonStr(new JSONObject().put("clientOs", 2).put("versionNum", AppUtils.getVersionCode(getActivity())).toString())
                    .setCallback(new NetUtils.HttpCallback<UpdateProxy>() {
                        @Override
                        public void onOk(UpdateProxy proxy) {
                            final UpdateBean data = proxy.getData();
                            // The download starts only if the user confirms; cancelling does
                            // nothing.
                            new ShowNoticeDialog(getActivity()).showDialog(getString(R.string.ensure_download), false, new ShowNoticeDialog.OnBtnClickListener() {
                                @Override
                                public void onSureClick() {
                                    downloadApk(data.getAppUrl());
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });
                        }

                        @Override
                        public void onFailed(UpdateProxy proxy) {
                            super.onFailed(proxy);
                            // Other failure messages get no dialog here; the base onFailed is
                            // called first in every case.
                            if ("已是最新版本".equals(proxy.getMessage())) {
                                new ShowNoticeDialog(getActivity()).showDialog(proxy.getMessage(), true, null);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The APK is saved to FileUtils.getDownloadApkPath(); installApk runs only from onSuccess,
     * with that file's absolute path.
     */
    private void downloadApk(final String url) {
        RequestParams requestParams = new RequestParams(url);
        // Auto-resume lets xUtils continue a partly downloaded file at the save path instead of
        // starting over.
        requestParams.setAutoResume(true);
        requestParams.setSaveFilePath(FileUtils.getDownloadApkPath());
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {
                FileUtils.installApk(result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
