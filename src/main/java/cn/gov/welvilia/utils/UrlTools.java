package cn.gov.welvilia.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.gov.welvilia.activity.AllProdActivity;
import cn.gov.welvilia.activity.CertHomeActivity;
import cn.gov.welvilia.activity.DotSearchActivity;
import cn.gov.welvilia.activity.ESSCardDetailsActivity;
import cn.gov.welvilia.activity.ProxyDetailActivity;
import cn.gov.welvilia.activity.TalentFileActivity;
import cn.gov.welvilia.activity.WebViewActivity;
import cn.gov.welvilia.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 这个类是用来处理超链接的地址链接协议内容
 * 主要是命令状态的处理
 */
public class UrlTools {
    /**
     * Extras key under which the full, unmodified url reaches the started Activity.
     */
    public static final String KEY_ACTION = "urltools.action";
    /***点位查询的action*/
    public static final String KEY_DOT_QUREY = "dot_query";
    /**社保卡*/
    public static final String KEY_SOCIAL_CARD = "social_card";
    /**社保卡管理页面*/
    public static final String KEY_SOCIAL_CARD_MANAGE = "esscard_manage";
    public static Map<String, Class<? extends BaseActivity>> sActionMap = new HashMap<>();
    static {
        sActionMap.put(KEY_DOT_QUREY, DotSearchActivity.class);
        sActionMap.put("wenzhang", ProxyDetailActivity.class);
        sActionMap.put("certificate_query", CertHomeActivity.class);
        sActionMap.put("talent_file", TalentFileActivity.class);
        sActionMap.put(KEY_SOCIAL_CARD_MANAGE, ESSCardDetailsActivity.class);  //社保卡相关的
        sActionMap.put("all_prod",AllProdActivity.class);
    }

    /**
     * 传入一个超链接,生成一个Activity,并且处理字符串的结果
     *
     * @param url
     */
    public static void processAction(String url) {
        LogUtils.d("--------------------processAction:"+url);
        // Passing null makes http links open in WebViewActivity.
        processAction(url, null);
    }

    /**
     * 传入超链接,生成一个Activity,并且处理字符串的结果
     *
     * @param url : 超链接参数
     * @param defaultActivity : 处理http协议链接时采用的Activity
     */
    public static void processAction(String url, Class<? extends Activity> defaultActivity) {

        LogUtils.d("processAction = " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 1. 检查传入的defaultActivity是否为空,设置默认的Activity
        if (null == defaultActivity) {
            defaultActivity = WebViewActivity.class;
        }
        // 2. 检查处理的类型
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // 2.1 如果是http协议,则采用默认的Activity来处理
            Bundle extr = new Bundle();
            extr.putString(KEY_ACTION, url);
            // Passes the untouched url, so the target reads its own parameters from KEY_ACTION.
            BaseActivity.JumpActivity(defaultActivity, extr);
        } else if (url.startsWith("app://")) {
            // 2.2 如果是App协议,则取出其中的参数
            String path = getDomainPath(url);
            if (null == path) {
                return;
            }
            // 从映射表中查找出对应的处理类
            Class<? extends BaseActivity> actionTarget = sActionMap.get(path);
            // An unknown path is only logged, and nothing opens; urls with neither scheme fall
            // through both branches the same way.
            if (null == actionTarget) {
                LogUtils.d("没有对应的action处理类:" + path);
            } else {
                Bundle extr = new Bundle();
                extr.putString(KEY_ACTION, url);
                BaseActivity.JumpActivity(actionTarget, extr);
            }

        }
    }

    /**
     * 获取指令路径 : app://[domain/path]?a=b&c=d ----> domain/path
     * @param url
     * @return
     */
    public static String getDomainPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url.trim().toLowerCase();
        String[] paths = path.split("[?]");
        // A string made only of "?" characters splits to an empty array, so this check is needed.
        if (paths.length < 1) {
            return null;
        }
        // 返回字符串的索引
        int startIndex = url.indexOf("://") + 3;
        return paths[0].substring(startIndex);
    }

    /**
     * 获取url中的参数字符串 : ? 号之后的所有字符串
     * @param url
     * @return
     */
    public static String getUrlParams(String url) {
        // Without a "?" it returns the whole trimmed url, which getUrlParamMap then parses as
        // parameters. Only the text between the first and second "?" is returned: a?b?c gives b.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url.trim();
        String[] paths = path.split("[?]");
        String params = path;
        if (path.length() > 1) {
            if (paths.length > 1 && paths[1] != null) {
                params = paths[1];
            }
        }
        return params;
    }

    /**
     * 获取请求参数,转成Map对象
     * @param url
     * @return
     */
    public static Map<String, String> getUrlParamMap(String url) {
        String params = getUrlParams(url);
        if (null == params) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        // For example, a=1&b&&c=1=2 gives {a=1, b="", c=1}: empty pieces are skipped, anything
        // after a second "=" is dropped, a later duplicate key overwrites an earlier one, and
        // values are not URL-decoded.
        String[] pms = params.split("[&]");
        for (String param : pms) {
            String[] tmp = param.split("[=]");
            if (tmp.length > 1) {
                map.put(tmp[0],tmp[1]);
            } else if (!"".equals(tmp[0])) {
                map.put(tmp[0], "");
            }
        }

        return map;
    }


}
