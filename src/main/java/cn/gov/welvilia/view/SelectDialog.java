/*
 * Shows a centred dialog with three tappable text rows and passes each tap to a callback supplied
 * by the caller. The caller registers an onItemClickListener and then calls showSelect; the views
 * are built in onCreate during the first show, and showSelect sizes the window after that. Taps
 * never close the dialog here, so the listener must dismiss it.
 */
package cn.gov.welvilia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.utils.UIUtils;

import com.walid.autolayout.utils.AutoUtils;

public class SelectDialog extends Dialog implements View.OnClickListener {

    /**
     * Null until setListener is called; taps made before then are dropped.
     */
    private onItemClickListener listener;
    private TextView tv_unbind;
    private TextView tv_upload;
    private TextView tv_cancel;

    public SelectDialog(Context context) {
        super(context, R.style.Custom_Dialog);
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_talent, null);
        AutoUtils.autoInitParams(v);
        setContentView(v);

        tv_unbind = (TextView) v.findViewById(R.id.tv_unbind);
        tv_upload = (TextView) v.findViewById(R.id.tv_upload);
        tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);

        tv_unbind.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public void showSelect() {
        this.show();
        // show() runs first because the window, and on first show onCreate, are ready only after
        // it; the attributes below are then applied to the live window.
        setCanceledOnTouchOutside(true);

        Window win = this.getWindow();
        win.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.y = 0;// y位置的调整
        lp.dimAmount = 0.8f;// 透明度
        // Width is 70% of the screen width, so 1080 px gives 756 px; the height is not changed
        // here.
        lp.width = (int) (UIUtils.getScreenWidth() * 0.7);
        win.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Maps the three rows, in layout order, to firstClick, secondClick and thirdClick; the
        // cancel row is just another callback and does not close the dialog.
        switch (v.getId()) {
            case R.id.tv_unbind:
                if (listener != null) {
                    listener.firstClick();
                }
                break;
            case R.id.tv_upload:
                if (listener != null) {
                    listener.secondClick();
                }
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.thirdClick();
                }
                break;
        }
    }

    public interface onItemClickListener {
        void firstClick();
        void secondClick();
        void thirdClick();
    }
}
