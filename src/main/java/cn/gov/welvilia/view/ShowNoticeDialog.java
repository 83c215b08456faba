/*
 * Shows a centred confirm/cancel notice that touching outside cannot dismiss, and reports the
 * button choice to a callback. Button texts come from setShowInfo, which must be called before
 * showDialog to take effect. showDialog shows the dialog, which runs onCreate on the first show,
 * then fills in the title and buttons and stores the listener. Either button or the close icon
 * cancels the dialog, but only the two buttons reach the listener.
 */
package cn.gov.welvilia.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.welvilia.R;

import com.walid.autolayout.utils.AutoUtils;

public class ShowNoticeDialog extends AlertDialog implements View.OnClickListener {

    private TextView tv_title;
    private Button btn_sure;
    private Button btn_cancel;
    private ImageView iv_close;

    /**
     * Pending texts; empty or null values leave the layout's own text in place when showDialog
     * applies them.
     */
    private String titleStr;
    private String sureStr;
    private String cancelStr;

    private OnBtnClickListener listener;

    public ShowNoticeDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_result, null);
        AutoUtils.autoInitParams(v);
        setContentView(v);

        // Looked up on the dialog after setContentView, so these stay null until onCreate has run.
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        initListener();
    }

    private void initListener() {
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    /**
     * 设置显示的信息
     */
    public void setShowInfo(@NonNull String title, String sure, String cancel) {
        this.titleStr = title;
        this.sureStr = sure;
        this.cancelStr = cancel;
    }

    /**
     * 设置显示的信息
     */
    public void setShowInfo(@StringRes int title, int sure, int cancel) {
        this.titleStr = getContext().getResources().getString(title);
        // Resource ids of 0 or below skip the lookup and keep any earlier text, so
        // setShowInfo(R.string.t, R.string.ok, 0) keeps the previous cancel label.
        if (sure > 0) {
            this.sureStr = getContext().getResources().getString(sure);
        }
        if (cancel > 0) {
            this.cancelStr = getContext().getResources().getString(cancel);
        }
    }

    public void showDialog(String title, boolean isHiddenCancel, OnBtnClickListener listener) {
        // show() comes first because the views used below exist only once onCreate has run.
        this.show();
        this.setCanceledOnTouchOutside(false);

        Window win = this.getWindow();
        win.setGravity(Gravity.CENTER);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.dimAmount = 0.8f;// 透明度
        win.setAttributes(lp);

        this.listener = listener;
        // The title argument replaces any title given to setShowInfo.
        this.titleStr = title;
        if (!TextUtils.isEmpty(titleStr)) {
            tv_title.setText(titleStr);
        }
        // When hidden, the cancel text is not applied; visibility is set both ways because the
        // same dialog can be shown again.
        if (isHiddenCancel) {
            btn_cancel.setVisibility(View.GONE);
        } else {
            btn_cancel.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cancelStr)) {
                btn_cancel.setText(cancelStr);
            }
        }
        if (!TextUtils.isEmpty(sureStr)) {
            btn_sure.setText(sureStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (listener != null) {
                    listener.onSureClick();
                }
                // The listener runs before cancel(), so the dialog is still showing while it runs.
                this.cancel();
                break;
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onCancelClick();
                }
                this.cancel();
                break;
            // The close icon cancels without calling the listener.
            case R.id.iv_close:
                this.cancel();
                break;
        }
    }

    public interface OnBtnClickListener {
        void onSureClick();

        void onCancelClick();
    }
}
