/*
 * Text button for a verification code that counts down once per second. startGetCode disables
 * clicks and posts a delayed message. Each message decrements the count, shows it as "Ns" and
 * reposts itself until the count reaches zero, at which point stop restores clicking and shows the
 * resend label.
 */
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
     * Seconds left in the countdown, shared between startGetCode and the handler.
     */
    private int mTimeOut = 60;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With a start of 3 the text reads 3s, 2s, 1s and 0s a second apart, and the next tick
            // calls stop, so "0s" stays up for one second.
            if (mTimeOut <= 0) {
                stop();
            } else {
                mTimeOut--;
                setText((mTimeOut) + "s");
                mHandler.sendEmptyMessageDelayed(2151, 1000);
            }
        }
    };

    public void startGetCode(int timeOut) {
        setClickable(false);
        mTimeOut = timeOut;
        setText((mTimeOut) + "s");
        mHandler.sendEmptyMessageDelayed(2151, 1000);
    }

    public void startGetCode() {
        startGetCode(60);
    }


    public void stop() {
        setClickable(true);
        setText(R.string.str_resend_value);

        mHandler.removeMessages(2151);
    }

    /**
     * Unlike stop, this shows the initial get-code label instead of the resend label.
     */
    public void reset(){
    	setClickable(true);
        setText(R.string.str_GetCode_value);

        mHandler.removeMessages(2151);
    }
}
