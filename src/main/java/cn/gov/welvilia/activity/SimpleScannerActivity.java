package cn.gov.welvilia.activity;

import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.UrlTools;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 扫一扫：扫到的内容按链接处理（UrlTools.processAction），然后关闭本页
 */
public class SimpleScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void initView() {
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    /**
     * The camera runs only while the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    /**
     * http(s) links open in WebViewActivity and app:// links in their screen; any other text is
     * ignored (processAction only logs it). The new screen is started from this one, which is the
     * stored current context, and then this one finishes.
     */
    @Override
    public void handleResult(Result result) {
        String text = result.getText();
        LogUtils.d("scan result:" + text);
        UrlTools.processAction(text);
        finish();
    }
}
