/*
 * Launch screen. It fetches user info, starts the push service, requests permissions, and obtains
 * the liveness license on a worker thread. It also decides whether an ad is due, using preferences
 * shared with later launches. The banner request downloads the first ad image only when its URL
 * differs from the stored one. Success or failure of that download updates "key_show_ad".
 * Permissions are asked one at a time: write storage, then coarse location, then camera. Every end
 * of that chain, granted or denied, calls gotoOtherPage, which waits 3 seconds and then opens the
 * ad or the home screen.
 */
package cn.gov.welvilia.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import cn.gov.welvilia.MyApplication;
import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.bean.BannerBean;
import cn.gov.welvilia.httpentity.BaseRespProxy;
import cn.gov.welvilia.httpentity.HomeBannerProxy;
import cn.gov.welvilia.httpentity.UserInforProxy;
import cn.gov.welvilia.service.MyGTIntentService;
import cn.gov.welvilia.service.MyGetuiService;
import cn.gov.welvilia.utils.AppUtils;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.FileUtils;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UserUtils;

import com.igexin.sdk.PushManager;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.util.ConUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashActivity extends BaseActivity {
    /**
     * A distinct request code for each permission step, so the callback knows which step returned.
     */
    private int EXTERNAL_STORAGE_WRITE_CODE = 0X7D;//125
    private int EXTERNAL_STORAGE_READ_CODE = 0X7C;
    private int EXTERNAL_LOCATION_CODE = 0X7F;//127
    private int EXTERNAL_CAMERA = 0X7E;

    @Override
    protected void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_main);

        getUserInfo(null);
        requestPerm();
        initGetui();
        //checkEnableShow and download the img for adv
        if (checkEnableShow()) {
            SPUtils.put("key_show_ad", true);
        } else {//not need to download Adv
            SPUtils.put("key_show_ad", false);
        }
        getAdInfo();
        netWorkWarranty();
    }

    private void netWorkWarranty() {
        new Thread(() -> {
            Manager manager = new Manager(SplashActivity.this);
            LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(SplashActivity.this);
            manager.registerLicenseManager(livenessLicenseManager);
            manager.takeLicenseFromNetwork(ConUtil.getUUIDString(SplashActivity.this));//联网授权
            // A cached-license count above zero enables face detection app-wide; otherwise the
            // flag is cleared.
            if (livenessLicenseManager.checkCachedLicense() > 0) {
                MyApplication.setsEnableFaceDetact(true);
            } else {
                MyApplication.setsEnableFaceDetact(false);
            }
        }).start();
    }

    private void getAdInfo() {
        try {
            NetUtils.post(Constant.URL_HOME_BANNER).setJsonStr(
                    new JSONObject().put("type", "3").toString())
                    .setCallback(new NetUtils.HttpCallback<HomeBannerProxy>() {
                        @Override
                        public void onOk(HomeBannerProxy homeRespProxy) {
                            // Only the first banner is used. A missing or empty list turns the ad
                            // off. A matching stored URL skips the download and keeps the existing
                            // file.
                            if (homeRespProxy.getData() != null && homeRespProxy.getData().size() > 0) {
                                BannerBean bannerBean = homeRespProxy.getData().get(0);
                                String url = bannerBean.getImgUrl();
                                if (!SPUtils.getString("key_ad_url").equals(bannerBean.getImgUrl())) {
                                    downloadImg(url);
                                }
                            } else {
                                SPUtils.put("key_show_ad", false);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when more than a full day (86,400,000 ms) has passed since the last show. Example:
     * last shown at 1,000 and now at 86,401,001 gives a difference of 86,400,001, so the ad is
     * due.
     */
    private boolean checkEnableShow() {
        long lastShowTime = SPUtils.getLong("key_last_show_ad_time");
        return System.currentTimeMillis() - lastShowTime > 24 * 60 * 60 * 1000;
    }

    private void downloadImg(String imgUrl) {
        RequestParams params = new RequestParams(imgUrl);
        // Resume is turned off, so each download starts fresh into the ad file path that
        // ShowAdActivity loads.
        params.setAutoResume(false);
        params.setSaveFilePath(FileUtils.getAdImg());
        x.http()
                .get(params, new Callback.ProgressCallback<File>() {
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
                    public void onSuccess(File file) {
                        SPUtils.put("key_show_ad", true);
                        // The URL is recorded only after a successful save, so a failed download
                        // is tried again on the next launch.
                        SPUtils.put("key_ad_url", imgUrl);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        SPUtils.put("key_show_ad", false);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    private void initGetui() {
        // 初始化个推
        PushManager.getInstance().initialize(getApplicationContext(), MyGetuiService.class);
        // 注册个推解析intentservice
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), MyGTIntentService.class);
    }

    /**
     * Static so other screens can refresh the user. On success, the user is stored and the
     * optional callback gets onOk(null); on failure, only the default handling runs and the
     * callback is not called.
     */
    public static void getUserInfo(NetUtils.HttpCallback<BaseRespProxy> callback) {
        NetUtils.get(Constant.URL_GET_USER_INFO)
                .setCallback(new NetUtils.HttpCallback<UserInforProxy>() {
                    @Override
                    public void onOk(UserInforProxy respProxy) {
                        UserUtils.setUser(respProxy.getData());
                        ToastUtil.debugShow("获取用户信息数据成功" + respProxy.getRespStr());
                        if (callback != null) {
                            callback.onOk(null);
                        }
                    }

                    @Override
                    public void onFailed(UserInforProxy proxy) {
                        super.onFailed(proxy);
                    }
                });
    }


    private void requestPerm() {
        // Below Android M, or when all three permissions are already held, the flow goes straight
        // to gotoOtherPage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_WRITE_CODE);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, EXTERNAL_LOCATION_CODE);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, EXTERNAL_CAMERA);
            } else {
                gotoOtherPage();
            }
        } else {
            gotoOtherPage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each grant moves on to the next permission that is still missing. Each denial shows a
        // toast and ends the chain in gotoOtherPage. Every branch ends either in one further
        // request or in one gotoOtherPage call.
        if (requestCode == EXTERNAL_STORAGE_WRITE_CODE) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(getString(R.string.get_external_storage_fail));
                gotoOtherPage();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, EXTERNAL_LOCATION_CODE);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, EXTERNAL_CAMERA);
                } else {
                    gotoOtherPage();
                }
            }
        } else if (requestCode == EXTERNAL_LOCATION_CODE) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(getString(R.string.get_location_permission_fail));
                gotoOtherPage();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, EXTERNAL_CAMERA);
                } else {
                    gotoOtherPage();
                }
            }
        } else if (requestCode == EXTERNAL_CAMERA) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(getString(R.string.get_camera_permission_fail));
                gotoOtherPage();
            } else {
                gotoOtherPage();
            }
        }
    }

    /**
     * The flag is read after the 3-second delay, so banner and download callbacks that finish
     * within that time still count. Showing the ad records the time that checkEnableShow compares
     * on later launches, and clears the flag.
     */
    private void gotoOtherPage() {
        AppUtils.postDelayed(() -> {
            if (SPUtils.getBoolean("key_show_ad")) {
                SPUtils.put("key_last_show_ad_time", System.currentTimeMillis());
                SPUtils.put("key_show_ad", false);
                //to ad page
                JumpActivity(ShowAdActivity.class, true);
            } else {
                JumpActivity(HomeActivity.class, true);
            }
        }, 3 * 1000);
    }


}
