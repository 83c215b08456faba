/*
 * Shows the stored ad image full screen with a skip label that counts down from 5. A main-thread
 * Handler gets one message per second; each message decrements the count and schedules the next
 * one. When a message arrives at zero, the screen goes home. The skip label and onDestroy remove
 * the pending message so no later tick navigates.
 */
package cn.gov.welvilia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.base.BaseActivity;
import cn.gov.welvilia.utils.FileUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShowAdActivity extends BaseActivity {

    @ViewInject(R.id.iv_ad)
    private ImageView iv_ad;

    @ViewInject(R.id.tv_skip)
    private TextView tv_skip;

    /**
     * Seconds shown on the skip label. Trace: the label shows 5, 4, 3, 2, 1, 0 at one-second
     * steps, and the tick after 0 calls goHome, about 6 seconds after start.
     */
    private int count = 5;

    @Override
    protected void initView() {
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad);
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads the image from the file path where the splash screen's download saves it.
        x.image().bind(iv_ad, FileUtils.getAdImg());
        startTime();
    }

    private void startTime() {
        tv_skip.setText("跳过\n" + count + "秒");
        handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
    }

    /**
     * Created while the activity is being built on the main thread, so messages are handled there
     * and can update the label.
     */
    final Handler handler = new Handler() {
        // 有新消息会调用这个方法
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (count != 0) {
                count--;
                startTime();
            } else {
                goHome();
            }
        }
    };
    private static final int MSG_COUNT_DOWN = 333;

    @Override
    protected void initListener() {
        super.initListener();
        tv_skip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == tv_skip){
            goHome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back during the countdown: no later tick may open the home screen.
        handler.removeMessages(MSG_COUNT_DOWN);
    }

    private void goHome() {
        // Clears any queued tick, so a skip just before a tick cannot open the home screen twice.
        handler.removeMessages(MSG_COUNT_DOWN);
        JumpActivity(HomeActivity.class,true);
    }

}
