/*
 * Centred confirmation dialog with a title, a message, a sure button and a cancel button. Texts
 * can be staged with either setShowInfo overload, and showDialog then shows the window, sets its
 * size and dim, and copies the stored strings into the views. A click on sure or cancel notifies
 * the OnBtnClickListener passed to showDialog and then closes the dialog.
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
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.utils.UIUtils;

import com.walid.autolayout.utils.AutoUtils;

public class CommonDialog extends AlertDialog implements View.OnClickListener{

    /**
     * Staged texts applied by showDialog. An empty value leaves the layout's own text in place.
     */
    private String titleStr, sureStr, cancelStr,msgStr;

    private OnBtnClickListener listener;
    private TextView tv_title, tv_sure, tv_cancel, tv_msg;

    /**
     * constructor
     *
     * @param context
     */
    public CommonDialog(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is inflated with no parent and passed through AutoUtils.autoInitParams before
        // it becomes the content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common, null);
        AutoUtils.autoInitParams(view);
        setContentView(view);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_msg = (TextView) findViewById(R.id.tv_msg);

        initListener();


    }

    private void initListener() {

        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }


    /**
     * Title and msg set here are overwritten by showDialog's own arguments, so only sure and
     * cancel carry through.
     */
    public void setShowInfo(@NonNull String title, String msg, String sure, String cancel) {
        this.titleStr = title;
        this.sureStr = sure;
        this.cancelStr = cancel;
        this.msgStr = msg;
        
    }
    
    /**
     * A msg, sure or cancel id of 0 or less skips that field, but the title id is always resolved.
     */
    public void setShowInfo(@StringRes int title, int msg, int sure, int cancel) {
        this.titleStr = getContext().getResources().getString(title);
        if (msg > 0) {
            msgStr = getContext().getResources().getString(msg);
        }
        if (sure > 0) {
            sureStr = getContext().getResources().getString(sure);
        }
        if (cancel > 0) {
            cancelStr = getContext().getResources().getString(cancel);
        }
    }


    public void showDialog(String title,String msg,boolean isCancelGone,OnBtnClickListener listener){
    	// show() runs first so onCreate has already found the TextViews before they are filled in
    	// below.
    	show();
		setCanceledOnTouchOutside(false);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.dimAmount = 0.8f; // 设置背景昏暗度
		// Width is 70% of the screen, so a 1080 px screen gives a 756 px dialog.
		p.width = (int) (UIUtils.getScreenWidth()*0.7);//宽度为屏幕70%
		dialogWindow.setAttributes(p);
		
		
		this.listener = listener;
		this.titleStr = title;
        this.msgStr = msg;
		
        if (!TextUtils.isEmpty(titleStr)) {
            tv_title.setText(titleStr);
        }
        
        if(!TextUtils.isEmpty(msg)){
        	tv_msg.setText(msg);
        }

        
        // Hiding cancel also hides the centre divider. Otherwise the divider is shown only when
        // cancel text exists.
        if (isCancelGone) {
            
        	tv_cancel.setVisibility(View.GONE);
        	
            findViewById(R.id.view_center_line).setVisibility(View.GONE);
            
        } else if (!TextUtils.isEmpty(cancelStr)) {
        	
        	tv_cancel.setText(cancelStr);
            
        	findViewById(R.id.view_center_line).setVisibility(View.VISIBLE);
        }
        
        
        if (!TextUtils.isEmpty(sureStr)) {
        	tv_sure.setText(sureStr);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_close :
                cancel();
                break;
            // The listener runs before cancel(), so it sees the dialog while it is still open.
            case R.id.tv_cancel :
                if (listener != null) {
                    listener.onCancelClick();
                }
                cancel();
                break;
            case R.id.tv_sure :
                if (listener != null) {
                    listener.onSureClick();
                }
                cancel();
                break;
        }
    }


    public interface OnBtnClickListener {
        void onCancelClick();

        void onSureClick();
    }
}
