/*
 * Collects a real name and an 18-character ID number, then runs a chain of steps that ends in
 * account registration. Confirm calls checkInfo, which saves both values to SPUtils, and then a
 * server check of the number. After that the face licence is checked or fetched, camera permission
 * is obtained and the liveness screen is opened for a result. On RESULT_OK, onSuccess uploads the
 * front and back ID images one after the other and then calls register. The fields side,
 * mFrontUrl, mBackUrl and dialog carry state between these asynchronous callbacks.
 */
package cn.gov.welvilia.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.gov.welvilia.MyApplication;
import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.bean.UploadImgBean;
import cn.gov.welvilia.httpentity.BaseRespProxy;
import cn.gov.welvilia.httpentity.UploadImgProxy;
import cn.gov.welvilia.inteface.FaceCheckListener;
import cn.gov.welvilia.utils.AppUtils;
import cn.gov.welvilia.utils.Constant;
import cn.gov.welvilia.utils.FileUtils;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.NetUtils;
import cn.gov.welvilia.utils.SPUtils;
import cn.gov.welvilia.utils.ToastUtil;
import cn.gov.welvilia.utils.UIUtils;
import cn.gov.welvilia.view.ClearEditText;

import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * Serves as the click handler, the text watcher for both fields and the FaceCheckListener, whose
 * onSuccess and onFailed are called from onActivityResult here.
 */
public class InputIDCardActivity extends BaseActivity implements TextWatcher, FaceCheckListener {

    @ViewInject(R.id.cet_real_name)
    private ClearEditText et_real_name;
    @ViewInject(R.id.cet_id_card)
    private ClearEditText et_id_card;
    @ViewInject(R.id.btn_sure)
    private TextView btn_sure;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_input_idcard);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleStr(getResources().getString(R.string.id_check));

        if (getIntent() != null) {
            // A true extra wipes the cached name and number so both fields start empty. Otherwise
            // the values saved by an earlier checkInfo are loaded back into the fields.
            if (getIntent().hasExtra("key_input_by_self")) {//为true说明是手动输入的校验
                if (getIntent().getBooleanExtra("key_input_by_self", false)) {
                    SPUtils.put("user_id_card_num", "");
                    SPUtils.put("user_id_card_name", "");
                }
            }
        }
        et_id_card.setTextStr(SPUtils.getString("user_id_card_num"));
        et_real_name.setTextStr(SPUtils.getString("user_id_card_name"));

    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_sure.setOnClickListener(this);
        et_id_card.addTextChangedListener(this);
        et_real_name.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_sure:
                UIUtils.closeKeybord(et_id_card, this);
                UIUtils.closeKeybord(et_real_name, this);
                // The server chain starts only after checkInfo passes, and checkInfo has by then
                // saved the values that later steps read.
                if (checkInfo()){
                    checkIDCardIsExist();
                }
                break;
        }
    }

    private void checkIDCardIsExist() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("idcardNo",et_id_card.getTextStr());
            // Any onOk response moves on to the licence step. Only onFailed stops the flow,
            // showing the server's message.
            NetUtils.post(Constant.URL_ID_CARD_EXIST)
                    .setJsonStr(jsonObject.toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy entity) {
                            ToastUtil.debugShow(entity.getMessage());
                            LogUtils.e(entity.getMessage());
                            netWorkWarranty();
                        }

                        @Override
                        public void onFailed(BaseRespProxy entity) {
                            super.onFailed(entity);
                            ToastUtil.show(entity.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the name, then whether the number is empty, then its length, and shows the toast for
     * the first failure. Only the length is tested: 17 characters fail, while any 18 characters
     * pass. On success both values go to SPUtils, which enterNextPage and register read instead of
     * the fields.
     */
    private boolean checkInfo() {
        String name = et_real_name.getTextStr();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入姓名");
            return false;
        }
        String numStr = et_id_card.getTextStr();
        if (TextUtils.isEmpty(numStr)) {
            ToastUtil.show("请输入身份证号");
            return false;
        }
        if (numStr.length() != 18) {
            ToastUtil.show("请输入正确的身份证号");
            return false;
        }
        SPUtils.put("user_id_card_name", name);
        SPUtils.put("user_id_card_num", numStr);
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both fields share this watcher, so an edit to either one re-evaluates the button: it is
        // enabled only while both are non-empty.
        if (et_real_name.getTextStr().length() > 0 && et_id_card.getTextStr().length() > 0) btn_sure.setEnabled(true);
        else btn_sure.setEnabled(false);
    }

    /**
     * 人脸识别核身-有网
     */
    private void netWorkWarranty() {
        if (MyApplication.issEnableFaceDetact()) {//无需网络授权，直接申请相机权限
            requestCameraPerm();
        } else {//先从网络获取授权，缓存授权有效后再申请相机权限
            // The network licence request runs on a worker thread. A positive checkCachedLicense
            // result after takeLicenseFromNetwork counts as a usable licence.
            new Thread(() -> {
                Manager manager = new Manager(this);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(this);
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(ConUtil.getUUIDString(this));
                if (licenseManager.checkCachedLicense() > 0) {
                    requestCameraPerm();
                } else {
                    ToastUtil.show("人脸网络授权失败");
                }
            }).start();
        }
    }

    private void requestCameraPerm() {
        // Below API 23 the camera permission is granted at install, so the flow goes straight on.
        // From API 23 a missing grant is requested, and onRequestPermissionsResult continues the
        // flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, EXTERNAL_STORAGE_REQ_CAMERA_CODE);
            } else {
                enterNextPage();
            }
        } else {
            enterNextPage();
        }
    }

    public static final int EXTERNAL_STORAGE_REQ_CAMERA_CODE = 10;//用于人脸识别的视频流

    private void enterNextPage() {
        Intent intent = new Intent(this, LivenessActivity.class);
        intent.putExtra("app_key", "YOUR_APP_KEY");
        intent.putExtra("app_secret", "YOUR_APP_SECRET");
        // The ID number and name come from SPUtils as saved by checkInfo, not from the edit
        // fields.
        intent.putExtra("id_num", SPUtils.getString("user_id_card_num"));
        intent.putExtra("id_card_name", SPUtils.getString("user_id_card_name"));
        intent.putExtra("check_level", 5);//人脸检测等级
        startActivityForResult(intent, PAGE_INTO_LIVENESS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == EXTERNAL_STORAGE_REQ_CAMERA_CODE) {
            // An empty grantResults array means the request was interrupted, and it is treated the
            // same as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ConUtil.showToast(this, "获取相机权限失败");
            } else {
                enterNextPage();
            }
        }
    }

    private static final int PAGE_INTO_LIVENESS = 0x85;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ToastUtil.debugShow("人脸认证结束，requestCode=" + requestCode);
        if (requestCode == PAGE_INTO_LIVENESS) {
            ToastUtil.debugShow("人脸认证结束，resultCode=" + resultCode);
            // RESULT_OK leads to onSuccess. RESULT_FIRST_USER shows a toast only when data is
            // non-null, then calls onFailed. Any other code, such as RESULT_CANCELED, leaves the
            // screen as it is.
            if (resultCode == RESULT_OK) {//人脸检测成功
                onSuccess();
            } else if (resultCode == RESULT_FIRST_USER) {
                if (data != null) {
                    ToastUtil.show("身份认证失败");
                }
                onFailed();
            }
        }
    }

    @Override
    public void onStartCheck() {
    }

    /**
     * Tells uploadImg's onOk which image just finished, so it knows whether to upload the back
     * image next or to register.
     */
    private int side = 0;//0 front 1 back
    /**
     * Set only by successful uploads. If an upload is skipped or fails, register sends the empty
     * string instead.
     */
    private String mFrontUrl = "";
    private String mBackUrl = "";
    private ProgressDialog dialog;

    @Override
    public void onSuccess() {
        // The dialog stays open until register's onFinish or onFailed closes it.
        dialog = new ProgressDialog(this);
        dialog.show();
        side = 0;
        // Uploads start only when both the front and back files exist. If the back file is
        // missing, register runs at once with both URLs still empty.
        if (FileUtils.isExist(FileUtils.getIDFront())){
            if (FileUtils.isExist(FileUtils.getIDBack())){
                uploadImg(FileUtils.getIDFront());
            }else{
                register();
            }
        }else{
            register();
        }

    }

    @Override
    public void onFailed() {
        // The dialog is null if onSuccess never ran.
        if (dialog != null && dialog.isShowing()) dialog.cancel();
    }

    /**
     * Builds the request from values saved in SPUtils by earlier screens, plus any uploaded image
     * URLs. clientOs is always "2" for Android.
     */
    private void register(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("clientChannel","");
            jsonObject.put("clientImei", AppUtils.getIMEI(this));
            jsonObject.put("clientMac",AppUtils.getBlueMAC());
            jsonObject.put("clientOs","2");//2（安卓）
            jsonObject.put("idcardBackPic",mBackUrl);
            jsonObject.put("idcardFrontPic",mFrontUrl);
            jsonObject.put("idcardNo",SPUtils.getString("user_id_card_num"));
            jsonObject.put("loginPwd",SPUtils.getString("user_login_pwd"));
            jsonObject.put("mobile",SPUtils.getString("user_phone_num"));
            jsonObject.put("realName",SPUtils.getString("user_id_card_name"));
            NetUtils.post(Constant.URL_REGISTER)
                    .setJsonStr(jsonObject.toString())
                    .setCallback(new NetUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onOk(BaseRespProxy entity) {
                            // Only a success flag clears the cached data and opens the result
                            // page. An unsuccessful onOk shows nothing here.
                            if (entity.isSuccess()){
                                clearCacheData();

                                Bundle bundle = new Bundle();
                                bundle.putInt("key_result_tips", SettingResultActivity.TYPE_REGISTER);
                                bundle.putInt("key_result", SettingResultActivity.TYPE_SUCCESS);
                                JumpActivity(SettingResultActivity.class, bundle);
                            }
                        }

                        @Override
                        public void onFailed(BaseRespProxy entity) {
                            super.onFailed(entity);
                            ToastUtil.show(entity.getMessage());
                        }

                        @Override
                        public void onError() {
                            super.onError();
                            ToastUtil.show("注册出错了");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Closes the progress dialog opened in onSuccess.
                            if (dialog != null && dialog.isShowing()) dialog.cancel();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the cached number, password, phone and name, and deletes the three stored ID image
     * files, so a later registration starts from nothing.
     */
    private void clearCacheData(){
        SPUtils.put("user_id_card_num","");
        SPUtils.put("user_login_pwd","");
        SPUtils.put("user_phone_num","");
        SPUtils.put("user_id_card_name","");

        FileUtils.delete(FileUtils.getIDFrontHead());
        FileUtils.delete(FileUtils.getIDFront());
        FileUtils.delete(FileUtils.getIDBack());
    }


    /**
     * Sends one file as the multipart field imgFile. With side 0, success stores the front URL,
     * sets side to 1 and uploads the back image. With side 1, success stores the back URL and
     * registers. Any failure, error or unsuccessful response registers at once with the URLs
     * gathered so far. For example, if the front succeeds and the back fails, register gets the
     * front URL and an empty back URL.
     */
    private void uploadImg(String path) {
        NetUtils.post(Constant.URL_UPLOAD_IMG)
                .addParam("imgFile", new File(path))
                .setMultipart(true)
                .setCallback(new NetUtils.HttpCallback<UploadImgProxy>() {
                    @Override
                    public void onOk(UploadImgProxy entity) {
                        if (entity.isSuccess() && entity.getData()!=null) {
                            UploadImgBean bean=entity.getData();
                            if (side == 0) {
                                side = 1;
                                mFrontUrl = bean.getPath();
                                uploadImg(FileUtils.getIDBack());
                            } else if(side == 1){
                                mBackUrl=bean.getPath();
                                register();
                            }
                        } else {
                            register();
                        }
                    }

                    @Override
                    public void onFailed(UploadImgProxy entity) {
                        super.onFailed(entity);
                        ToastUtil.debugShow("上传图片出错了->"+entity.getMessage()+"\n错误码->"+entity.getErrorCode());
                        register();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        ToastUtil.debugShow("上传图片出错了");
                        register();
                    }
                });
    }


}
