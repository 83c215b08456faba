/*
 * Checks and stores a new login password, then runs an ID-card capture flow. A network license
 * check runs on a worker thread before the camera permission request and the scan screen. The
 * front scan (side 0) leads to a back scan (side 1), and then to the manual ID entry screen. Each
 * scanned image is saved to a file and sent for OCR, and a front-side OCR result stores the card
 * name and number in preferences. imageVerify later reads those two values, together with liveness
 * images, when initLiveData reports success. mSide carries the requested side across the
 * asynchronous permission dialog.
 */
package cn.gov.welvilia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.FileUtils;
import cn.gov.welvilia.utils.ImageUtils;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.StringUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.view.ClearEditText;

import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.idcardlib.util.Util;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.megvii.livenesslib.LivenessActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SetLoginPwdActivity extends BaseActivity implements TextWatcher {
    /**
     * Request code for the camera permission dialog; onRequestPermissionsResult only acts on this
     * code.
     */
    public static final int EXTERNAL_STORAGE_REQ_CAMERA_CODE = 10;
    /**
     * Request code for the scan screen; onActivityResult matches it together with RESULT_OK.
     */
    private static final int INTO_IDCARDSCAN_PAGE = 100;
    /**
     * Request code used by enterLivePage; onActivityResult has no branch for it.
     */
    private static final int PAGE_INTO_LIVENESS = 133;

    @ViewInject(R.id.cet_pwd)
    private ClearEditText et_pwd;

    @ViewInject(R.id.cet_pwd_again)
    private ClearEditText et_pwd_again;

    @ViewInject(R.id.btn_next)
    private TextView btn_next;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_login_pwd);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_next.setOnClickListener(this);
        // Starts disabled; afterTextChanged enables it only while both password fields are
        // non-empty.
        btn_next.setEnabled(false);
        et_pwd.addTextChangedListener(this);
        et_pwd_again.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_next) {
            // The password is stored inside checkPwdComplete, so doAuth only runs once a valid
            // matching password has been saved.
            if (checkPwdComplete()) {
                doAuth();
            }
        }
    }

    /**
     * The license fetch is a blocking network call, so it runs on a new thread. A cached-license
     * count above zero starts the scan at side 0 (front); otherwise a failure toast is shown and
     * the flow stops.
     */
    private void doAuth() {
        new Thread(() -> {
            Manager manager = new Manager(this);
            IDCardQualityLicenseManager idcardLicenseManager = new IDCardQualityLicenseManager(this);
            manager.registerLicenseManager(idcardLicenseManager);
            manager.takeLicenseFromNetwork(Util.getUUIDString(this));
            if (idcardLicenseManager.checkCachedLicense() > 0) {
                requestCameraPerm(0);
            } else {
                ToastUtil.show("网络授权失败");
            }
        }).start();
    }

    /**
     * Runs three checks in order: first field legal, second field legal, then equality. The first
     * failing check shows its toast and returns false. For example, "abc123" and "abc124" both
     * pass the legality checks but fail equality, so nothing is stored. Only when all three pass
     * is the password saved under "user_login_pwd".
     */
    private boolean checkPwdComplete() {
        String pwd = et_pwd.getTextStr();
        if (!StringUtils.isLegalPwd(pwd)) {
            ToastUtil.show("请输入正确的密码");
            return false;
        }
        String pwdAgain = et_pwd_again.getTextStr();
        if (!StringUtils.isLegalPwd(pwdAgain)) {
            ToastUtil.show("请输入正确的确认密码");
            return false;
        }
        if (!pwdAgain.equals(pwd)) {
            ToastUtil.show("两次密码不一致");
            return false;
        }
        SPUtils.put("user_login_pwd", pwd);
        return true;
    }

    /**
     * Side that was last requested, so the permission callback, which does not carry it, can open
     * the right scan.
     */
    int mSide = 0;

    private void requestCameraPerm(int side) {
        mSide = side;
        // Below Android M, permissions are granted at install time, so the scan opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, EXTERNAL_STORAGE_REQ_CAMERA_CODE);
            } else {
                enterNextPage(side);
            }
        } else {
            enterNextPage(side);
        }
    }

    private void enterNextPage(int side) {
        Intent intent = new Intent(this, IDCardScanActivity.class);
        intent.putExtra("side", side); // 0:正面（默认），1:反面
        intent.putExtra("isvertical", false); // true:竖屏（默认），false:横屏
        // The result returns to onActivityResult under INTO_IDCARDSCAN_PAGE.
        startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
    }

    private void enterLivePage() {
        Intent intent = new Intent(this, LivenessActivity.class);
        startActivityForResult(intent, PAGE_INTO_LIVENESS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == EXTERNAL_STORAGE_REQ_CAMERA_CODE) {
            // An empty grantResults array means the dialog was interrupted, and it is treated as a
            // denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Util.showToast(this, "获取相机权限失败");
            } else {
                enterNextPage(mSide);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTO_IDCARDSCAN_PAGE && resultCode == RESULT_OK) {
            // A nonzero "input_by_self" means the user chose manual entry. The manual entry screen
            // opens with key_input_by_self set, and no image is handled.
            int input_by_self = data.getIntExtra("input_by_self", 0);
            if (input_by_self != 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_input_by_self", true);
                JumpActivity(InputIDCardActivity.class, bundle);
                return;
            }
            int side = data.getIntExtra("side", 0);
            // from 0 正面 to 1 反面
            byte[] bytes = data.getByteArrayExtra("idcardImg");
            // The scanned card arrives as encoded image bytes in the "idcardImg" extra.
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            String path = null;
            // Side 0 is saved to the front-image path; any other value is saved to the back-image
            // path.
            if (side == 0) {
                path = FileUtils.getIDFront();
            } else {
                path = FileUtils.getIDBack();
            }
            String finalPath = path;
            // The file write runs off the main thread. OCR is posted back to the main thread only
            // after saveBitmap returns, so the upload reads the finished file.
            new Thread(() -> {
                ImageUtils.saveBitmap(bmp, finalPath);
                UIUtils.runInMainThread(() -> {
                    imageOCR(finalPath);
                });
            }).start();
            // After the front scan, the back scan is requested 300 ms later through the same
            // permission path. After the back scan, the manual entry screen opens at once, while
            // the OCR for that image may still be running.
            if (side == 0) {
                UIUtils.postDelayed(() -> {
                    requestCameraPerm(1);
                }, 300);
            } else if (side == 1) {
                JumpActivity(InputIDCardActivity.class);
            }
        }
    }

    /**
     * Created lazily by doPlay and reused for every sound after that.
     */
    private MediaPlayer mMediaPlayer = null;

    /**
     * Parses the JSON in the bundle's "result" string. It shows its "result" text and plays a
     * sound for its "resultcode". Images and delta are uploaded only when that text equals the
     * verify_success string resource. A JSONException is printed, and nothing else happens.
     */
    private void initLiveData(Bundle res) {
        String resultStr = res.getString("result");
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            ToastUtil.show(jsonObject.getString("result"));
            int resultcode = jsonObject.getInt("resultcode");
            checkID(resultcode);
            boolean success = jsonObject.getString("result").equals(getResources().getString(R.string.verify_success));
            if (success) {
                String delta = res.getString("delta");
                Map<String, byte[]> datas = (Map<String, byte[]>) res.getSerializable("images");
                imageVerify(datas, delta);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Compares the code against string resource IDs. Only verify_success plays the success sound;
     * every other code, known or not, plays the failure sound.
     */
    private void checkID(int resultCode) {
        if (resultCode == R.string.verify_success) {
            doPlay(R.raw.meglive_success);
        } else if (resultCode == R.string.liveness_detection_failed_not_video) {
            doPlay(R.raw.meglive_failed);
            // 未获取到有效的视频
        } else if (resultCode == R.string.liveness_detection_failed_timeout) {
            doPlay(R.raw.meglive_failed);
            // 超时
        } else if (resultCode == R.string.liveness_detection_failed) {
            doPlay(R.raw.meglive_failed);
            // 通用的失败提示
        } else {
            doPlay(R.raw.meglive_failed);
            // 通用的失败提示
        }
    }

    /**
     * reset() returns the reused player to its idle state, so a new data source can be set
     * whatever it was doing before. prepare() is synchronous for the raw resource. Any failure is
     * printed, and no sound plays.
     */
    private void doPlay(int resourceId) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.reset();
        try {
            // 创建AssetFileDescriptor对象
            AssetFileDescriptor afd = getResources().openRawResourceFd(resourceId);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the liveness delta, each image, and the card name and number that imageOCR stored in
     * preferences. The reply is only logged, in both success and error, and is not used further.
     */
    public void imageVerify(Map<String, byte[]> datas, String delta) {
        RequestParams params = new RequestParams("https://api.megvii.com/faceid/v2/verify");
        params.addParameter("api_key", "YOUR_API_KEY");                              //请使用自己的api_key
        params.addParameter("api_secret", "YOUR_API_SECRET");                            //请使用自己的api_secret
        params.addParameter("comparison_type", "1");
        params.addParameter("face_image_type", "meglive");
        params.addParameter("idcard_name", SPUtils.getString("user_id_card_name"));
        params.addParameter("idcard_number", SPUtils.getString("user_id_card_num"));
        params.addParameter("delta", delta);
        // Each map key becomes the form field name, and its bytes are sent as a stream.
        for (Map.Entry<String, byte[]> entry : datas.entrySet()) {
            ByteArrayInputStream stream = new ByteArrayInputStream(entry.getValue());
            params.addParameter(entry.getKey(), stream);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "成功信息：" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("TAG", "失败信息：" + ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Uploads the saved card image as multipart form data with legality checking requested. On
     * success, any side other than "back" stores the card number and name under the keys that
     * imageVerify reads.
     */
    public void imageOCR(String path) {
        //        2.第一次访问API时需要填写的地址
        RequestParams params = new RequestParams("https://api.faceid.com/faceid/v1/ocridcard");
        //        3.添加参数
        //                请使用自己的api_key
        params.addBodyParameter("api_key", "YOUR_API_KEY");
        //                请使用自己的api_secret
        params.addBodyParameter("api_secret", "YOUR_API_SECRET");
        //                在这里添加参数时，需要注意后面三个参数。
        //                第一个参数为字符串类型"image"，在API中有提及。
        //                第二个参数为访问文件的路径。
        //                第三个参数如果为图像类型，则为"multipart/form-data"，这个方法的功能是让图片能够正常上传，否则只能得到文件名
        try {
            params.addBodyParameter("image", new File(path), "multipart/form-data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //                legality用来选择是否返回合法性检测结果，有需要即填入1，不需要请不要添加，或填入0
        params.addBodyParameter("legality", "1");
        //        4.使用x.http().post()方式传送请求，第1个参数是设置好的请求体，第2个参数是需要设置的回调
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //        当访问成功后，会在成功时回调该方法
                LogUtils.d(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    ToastUtil.debugShow(jsonObject.getString("id_card_number"));
                    // Any "side" value other than "back" is treated as the front.
                    if (!"back".equals(jsonObject.getString("side"))) {    //正面
                        // A missing field throws inside the try block, and the exception is
                        // swallowed. If "id_card_number" is absent, nothing is stored and earlier
                        // values stay.
                        SPUtils.put("user_id_card_num", jsonObject.getString("id_card_number"));
                        SPUtils.put("user_id_card_name", jsonObject.getString("name"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //        当访问失败时，会在此回调
                ToastUtil.debugShow("出错了" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //        当该访问取消时，会在此回调
                ToastUtil.debugShow("取消了" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                //        该项目结束时，会进行此回调
                ToastUtil.debugShow("结束了");
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, so a change in either one re-checks both.
        if (!TextUtils.isEmpty(et_pwd.getTextStr()) && !TextUtils.isEmpty(et_pwd_again.getTextStr())) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }
}
