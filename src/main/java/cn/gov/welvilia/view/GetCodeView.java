package cn.gov.welvilia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.gov.welvilia.R;

@SuppressLint("AppCompatCustomView")
/**
 * 获取验证码效果
 *
 */
public class GetCodeView extends TextView {
    public GetCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GetCodeView(Context context) {
        this(context, null);
    }

    public GetCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The handler is created with no looper argument, so it is bound to the thread that builds the
     * view.
     */
    private int mTimeOut = 60;
    private Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTimeOut <= 0) {
                stop();
            } else {
                mTimeOut--;
                setText((mTimeOut) + "s");
                mH.sendEmptyMessageDelayed(2151, 1000);
            }
        }
    };

    public void startGetCode(int TimeOut) {
        // Stays unclickable until stop or reset.
        setClickable(false);
        mTimeOut = TimeOut;
        setText((mTimeOut) + "s");
        mH.sendEmptyMessageDelayed(2151, 1000);
    }

    public void startGetCode() {
        startGetCode(60);
    }


    public void stop() {
        setClickable(true);
        setText(R.string.str_resend_value);

        mH.removeMessages(2151);
    }

    /**
     * Same as stop except the label.
     */
    public void reset(){
    	setClickable(true);
        setText(R.string.str_GetCode_value);

        mH.removeMessages(2151);
    }
}
