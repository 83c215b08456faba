/*
 * Handles a WebView's chrome events: it updates a progress bar and title view, asks the user about
 * geolocation through a dialog, and routes file-chooser requests to an upload dialog. The Uri[]
 * callback from onShowFileChooser and the single-Uri callback from the openFileChooser overloads
 * are stored in two fields. The hosting activity must forward its onActivityResult here so that
 * the stored callback gets an answer. An OK result with request code 1234 goes through
 * hightRequest or lowRequest, which turn the returned intent into URIs. A cancel result goes
 * through ErrorCancle, which answers with null. Each callback field is set back to null once it
 * has been answered.
 */
package hc.mhis.paic.com.essclibrary.configuration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import essclib.pingan.ai.request.biap.net.LogUtils;

import hc.mhis.paic.com.essclibrary.dialog.UpLoadPicSelectDialog;
import hc.mhis.paic.com.essclibrary.utils.UploadFileUtils;

public class EsscWebChromeClient extends WebChromeClient {


    /**
     * Pending callback from an openFileChooser overload. It is answered and cleared by lowRequest
     * or ErrorCancle.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;//图片回调底版本
    /**
     * Pending callback from onShowFileChooser. It is answered and cleared by hightRequest or
     * ErrorCancle.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;//图片回调高版本


    /**
     * May be null, in which case onProgressChanged only calls super.
     */
    private ProgressBar progressBar;
    private TextView mtvTitle;


    private Activity mActivity;

    public EsscWebChromeClient(ProgressBar progressBar, TextView tvTitle, Activity activity) {
        this.progressBar = progressBar;
        this.mtvTitle = tvTitle;
        mActivity = activity;
    }




    /*选择照片回调*/
    private void hightRequest(Intent data) {
        Uri[] results=null;
        // A null intent means nothing came back in the result, so the URI held in
        // UploadFileUtils.takePhotoUri is sent instead.
        if (data==null){
            LogUtils.e("upload","data为空");
            results=new Uri[]{ UploadFileUtils.takePhotoUri};
        }else {
            LogUtils.e("upload","data不为空");

            String dataString=data.getDataString();
            LogUtils.e("upload","datastring"+dataString);

            ClipData clipData = data.getClipData();
            // For a multiple selection the clip data holds one URI per item, so three picked files
            // give a three-element array.
            if (clipData!=null){
                LogUtils.e("upload","clipdata不为空");
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i]=item.getUri();
                }
            }

            // A non-null data string replaces anything taken from the clip data, leaving a
            // single-element array.
            if (dataString!=null)
                results=(new Uri[]{Uri.parse(dataString)});
        }

        // Null results are sent as an empty array, so the callback is still answered.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
        } else {
            results = new Uri[]{};
            mUploadCallbackAboveL.onReceiveValue(results);
        }
        mUploadCallbackAboveL=null;
    }
    /*选择照片回调底版本*/
    private void lowRequest(Intent data) {
        // Without an intent the stored takePhotoUri is passed. Otherwise the intent's single data
        // URI is passed, and that URI can itself be null.
        Uri result=(data == null) ? UploadFileUtils.takePhotoUri: data.getData();
        mUploadCallbackBelow.onReceiveValue(result);
        mUploadCallbackBelow=null;
    }

    /**
     * Answers whichever callbacks are pending with null and clears them, so the WebView's chooser
     * request completes even though nothing was picked.
     */
    public void ErrorCancle(){
        if (mUploadCallbackBelow!=null){
            LogUtils.e("upload","低版本取消");
            mUploadCallbackBelow.onReceiveValue(null);
            mUploadCallbackBelow=null;
        }

        if (mUploadCallbackAboveL!=null){
            LogUtils.e("upload","高版本取消");
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL=null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        LogUtils.e("requestCode===",requestCode+"====");
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Any other result code leaves
        // pending callbacks untouched.
        if (resultCode == -1) {
            if (requestCode == 1234) {

                // Both fields are checked independently, so if both are set, each one receives the
                // result.
                LogUtils.e("upload","进入上传请求");
                /**底版本的**/
                if (mUploadCallbackBelow!=null){
                    LogUtils.e("upload","低版本请求");
                    lowRequest(data);
                }
                /**高版本的**/
                if (mUploadCallbackAboveL!=null){
                    LogUtils.e("upload","高版本请求");
                    hightRequest(data);
                }
            }

        }else if (resultCode == 0){

            LogUtils.e("upload","请求取消");
            ErrorCancle();
        }
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // When no live activity can host the dialog, location is denied and the decision is not
        // retained.
        if (mActivity == null || mActivity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        // Every way out of the dialog invokes the callback once. Allow grants the permission and
        // retains it for the origin, while refuse or cancel denies it without retaining.
        new AlertDialog.Builder(mActivity)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, true);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            // The bar hides above 95, so at 96 it disappears while still being given the value.
            progressBar.setVisibility(newProgress > 95 ? View.GONE : View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        LogUtils.e("title", title);
        LogUtils.e("titleurl", view.getUrl());
        if (!TextUtils.isEmpty(title) && mtvTitle != null) {
            // Titles contained in the page URL, or starting with "http", are not shown. For a URL
            // ending in /index.html, the title "index.html" is skipped while "Home" is set.
            if (!view.getUrl().contains(title) && !title.startsWith("http")){
                mtvTitle.setText(title);
                LogUtils.e("titleset", title);
            }
        }
    }


    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        LogUtils.e("openFileChoose", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
        // Returning true tells WebView that filePathCallback will be answered later, through
        // onActivityResult or ErrorCancle.
        mUploadCallbackAboveL = filePathCallback;
        // The dialog receives both fields as they currently stand, not only the callback just
        // stored.
        UpLoadPicSelectDialog upLoadPicSelectDialog=new UpLoadPicSelectDialog(mUploadCallbackBelow, mUploadCallbackAboveL);
        upLoadPicSelectDialog.show(mActivity.getFragmentManager(),null);
        return true;
    }



    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        LogUtils.e("openFileChoose", "openFileChoose(ValueCallback<Uri> uploadMsg)");
        mUploadCallbackBelow = uploadMsg;
        UpLoadPicSelectDialog upLoadPicSelectDialog=new UpLoadPicSelectDialog(mUploadCallbackBelow, mUploadCallbackAboveL);
        upLoadPicSelectDialog.show(mActivity.getFragmentManager(),null);
    }

    /**
     * The raw ValueCallback is assigned to the Uri-typed field without a type check.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        LogUtils.e("openFileChoose", "openFileChoose( ValueCallback uploadMsg, String acceptType )"+acceptType);
        mUploadCallbackBelow = uploadMsg;
        UpLoadPicSelectDialog upLoadPicSelectDialog=new UpLoadPicSelectDialog(mUploadCallbackBelow, mUploadCallbackAboveL);
        upLoadPicSelectDialog.show(mActivity.getFragmentManager(),null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // acceptType and capture are only logged and do not affect the dialog.
        LogUtils.e("openFileChoose", "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)"+acceptType+"-->"+capture);
        mUploadCallbackBelow = uploadMsg;
        UpLoadPicSelectDialog upLoadPicSelectDialog=new UpLoadPicSelectDialog(mUploadCallbackBelow, mUploadCallbackAboveL);
        upLoadPicSelectDialog.show(mActivity.getFragmentManager(),null);
    }

}
