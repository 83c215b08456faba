/*
 * Builds a share menu from the share handler classes that can be loaded. A share is then sent
 * either to one of those handlers by reflection or to the system send chooser. The constructor
 * calls initShareItems, which fills shareTypes and shareItems in matching order and always ends
 * with MORE. showShareSheet shows shareItems in an ActionSheet and maps the tapped index back into
 * shareTypes. dispatchShare builds the share JSON from an app id and name, while dispatchShareJson
 * sends JSON that the caller has built. Handler classes are reached only through Class.forName and
 * a reflected send(Activity, String) method.
 */
package io.dcloud.appstream.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import io.dcloud.RInformation;
import io.dcloud.appstream.StreamAppManager;
import io.dcloud.streamdownload.utils.StorageUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
    private StreamAppManager appManager;
    /**
     * Filled in the same order as shareItems, one type per menu item, so that an item index can be
     * turned into a share type.
     */
    private ArrayList<ShareType> shareTypes;
    private JSONArray shareItems;
    /**
     * These classes are only looked up by name. If one cannot be loaded, its target is left out of
     * the menu.
     */
    private String qqClassName = "io.dcloud.share.qq.QQApiManager";
    private String sinaClassName = "io.dcloud.share.sina.SinaWeiboApiManager";
    private String weixinClassName = "io.dcloud.share.mm.WeiXinApiManager";

    public enum ShareType {
        QQTYPE, WEIXIN, WEIXIN_QUAN, MORE, SINA;
    }

    /**
     * initShareItems runs before appManager is assigned and does not read it.
     */
    public ShareManager(StreamAppManager streamAppManager) {
        initShareItems();
        this.appManager = streamAppManager;
    }

    private void dispatchShare(final ShareType type, final Activity activity, final String appid,
                               final String name, int flag) {
        String sharejson = buildShareJson(activity, appid, name, flag);
        switch (type) {
            case QQTYPE:
                sendByReflection(activity, sharejson, qqClassName);
                break;
            // WEIXIN_QUAN and WEIXIN go to the same handler class. They differ only by the flag,
            // which showShareSheet sets to 1 for WEIXIN_QUAN and 0 for the rest.
            case WEIXIN_QUAN:
            case WEIXIN:
                sendByReflection(activity, sharejson, weixinClassName);
                break;
            case SINA:
                sendByReflection(activity, sharejson, sinaClassName);
                break;
            default:
                JSONObject json = buildShareObject(activity, appid, name, flag);
                // The system chooser gets content and href joined with no separator, so content
                // "X" and href "Y" give the text "XY".
                shareBySystem(activity, json.optString("title"), json.optString("content")
                        + json.optString("href"), json.optString("thumbs"));
                break;
        }
    }

    /**
     * Sends caller-supplied JSON unchanged to a handler. For MORE, a missing title, content, href
     * or thumbs becomes an empty string through optString.
     */
    public void dispatchShareJson(final ShareType type, final Activity activity, JSONObject json) {
        switch (type) {
            case QQTYPE:
                sendByReflection(activity, json.toString(), qqClassName);
                break;
            case WEIXIN_QUAN:
            case WEIXIN:
                sendByReflection(activity, json.toString(), weixinClassName);
                break;
            case SINA:
                sendByReflection(activity, json.toString(), sinaClassName);
                break;
            default:
                shareBySystem(activity, json.optString("title"), json.optString("content")
                        + json.optString("href"), json.optString("thumbs"));
                break;
        }
    }

    public void showShareSheet(final Activity activity, final String appid, final String name) {
        // Returns without showing anything when no share types are listed.
        if (shareTypes.size() == 0) {
            return;
        }
        activity.setTheme(RInformation.ACTS_STYLE_ActionSheetStyleIOS7);
        ActionSheet mActionSheet;
        // From Lollipop on, the sheet uses the activity's theme. Earlier versions are given
        // Theme_Light_NoTitleBar explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActionSheet = new ActionSheet(activity);
        } else {
            mActionSheet = new ActionSheet(activity, android.R.style.Theme_Light_NoTitleBar);
        }
        mActionSheet.setCancelText("取消");
        mActionSheet.setTitle("分享");
        mActionSheet.setItems(shareItems);
        ActionSheet.OnItemClickListener actionSheetCallback = new ActionSheet.OnItemClickListener() {
            @Override
            public void onItemClick(int actionIndex) {
                // index 0 is not a share target
                if (actionIndex > 0) {
                    // Action index i maps to shareTypes[i - 1]. With all three handlers present,
                    // index 1 is SINA and index 5 is MORE.
                    ShareManager.ShareType type = shareTypes.get(actionIndex - 1);
                    dispatchShare(type, activity, appid, name,
                            type == ShareType.WEIXIN_QUAN ? 1 : 0);
                }
            }
        };
        mActionSheet.setOnItemClickListener(actionSheetCallback);
        mActionSheet.setCancelable(true);
        mActionSheet.show();
    }

    public ArrayList<ShareType> getShareTypes() {
        return shareTypes;
    }

    public JSONArray getShareItems() {
        return shareItems;
    }

    private void initShareItems() {
        if (shareTypes == null) {
            shareTypes = new ArrayList<ShareType>();
        }
        if (shareItems == null) {
            shareItems = new JSONArray();
        }
        shareTypes.clear();
        // Handlers are checked in a fixed order, giving at most SINA, WEIXIN_QUAN, WEIXIN, QQTYPE,
        // MORE. MORE is always added last.
        if (isClassAvailable(sinaClassName)) {
            shareTypes.add(ShareType.SINA);
            JSONObject object = new JSONObject();
            try {
                object.put("title", "新浪微博");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shareItems.put(object);
        }
        if (isClassAvailable(weixinClassName)) {
            shareTypes.add(ShareType.WEIXIN_QUAN);
            shareTypes.add(ShareType.WEIXIN);
            JSONObject object = new JSONObject();
            JSONObject object2 = new JSONObject();
            try {
                object.put("title", "微信朋友圈");
                object2.put("title", "微信好友");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shareItems.put(object);
            shareItems.put(object2);
        }
        if (isClassAvailable(qqClassName)) {
            shareTypes.add(ShareType.QQTYPE);
            JSONObject object = new JSONObject();
            try {
                object.put("title", "QQ");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shareItems.put(object);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("title", "更多分享");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shareItems.put(object);
        shareTypes.add(ShareType.MORE);
    }

    private boolean isClassAvailable(String className) {
        // Any Exception from Class.forName, such as ClassNotFoundException, makes the class count
        // as unavailable.
        try {
            Class.forName(className);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The handler needs a public no-argument constructor and a public send(Activity, String). Any
     * exception from the reflection is printed, and the share is then not sent.
     */
    private void sendByReflection(Activity activity, String sharejson, String classname) {
        try {
            Class classType = Class.forName(classname);
            Object newInstance = classType.newInstance();
            Method sendMethod = newInstance.getClass().getMethod("send",
                    new Class[] {Activity.class, String.class});
            sendMethod.invoke(newInstance, new Object[] {activity, sharejson});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the share fields as a string: a prefixed title, the flag, content embedding the
     * name, an href built from the app id, and the icon path from StorageUtils.
     */
    private String buildShareJson(Activity activity, String appid, String name, int flag) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", "推荐 - " + name);
            json.put("flag", flag);
            json.put("content", "“" + name + "”是个很赞的App，如果你有流应用引擎还能省流量秒装，快来体验吧。");
            json.put("href", "http://m3w.cn/s/" + appid + "?__f=d2&__streamapp");
            json.put("thumbs", StorageUtils.getAppIconPath(activity, appid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Builds the same fields as buildShareJson but returns the object, so dispatchShare can read
     * them with optString for the system chooser.
     */
    private JSONObject buildShareObject(Activity activity, String appid, String name, int flag) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", "推荐 - " + name);
            json.put("flag", flag);
            json.put("content", "“" + name + "”是个很赞的App，如果你有流应用引擎还能省流量秒装，快来体验吧。");
            json.put("href", "http://m3w.cn/s/" + appid + "?__f=d2&__streamapp");
            json.put("thumbs", StorageUtils.getAppIconPath(activity, appid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void shareBySystem(Activity activity, String title, String sharecontent, String iconPath) {
        // Sends plain text with title as the subject, and uses title again as the chooser's
        // prompt.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, sharecontent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, title));
    }

}
