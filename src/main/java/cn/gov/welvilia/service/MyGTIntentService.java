/*
 * Receives Getui push callbacks and only logs them: the SDK calls each method with its event, and
 * transparent messages are also checked against the stored push switch. Nothing is shown to the
 * user and no state is kept.
 */
package cn.gov.welvilia.service;

import android.content.Context;

import cn.gov.welvilia.utils.LogUtils;
import cn.gov.welvilia.utils.SPUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 个推消息接收服务（PushManager.registerPushIntentService 注册）：只记录日志
 */
public class MyGTIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.d("onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.d("onReceiveClientId -> clientid = " + clientid);
    }

    /**
     * 透传消息。SP "receive_push" is the switch of NewsConfigActivity (true = on, unset = off);
     * with the switch off the message is dropped.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // A message without a payload is logged and dropped before the switch is read.
        byte[] payload = msg.getPayload();
        if (payload == null) {
            LogUtils.d("onReceiveMessageData -> payload is null");
            return;
        }
        // Decoded with the platform default charset, which is UTF-8 on Android.
        String data = new String(payload);
        // The payload is decoded before this check so that a dropped message's text still appears
        // in the log.
        if (!SPUtils.getBoolean("receive_push")) {
            LogUtils.d("onReceiveMessageData -> push switched off, ignored: " + data);
            return;
        }
        LogUtils.d("onReceiveMessageData -> " + data);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.d("onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.d("onReceiveCommandResult -> action = " + cmdMessage.getAction());
    }
}
