package cn.calrevo.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.calrevo.app.AppManager;
import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper {

    public static Context appContext;

    public static void init(Context context) {
        if (appContext == null) {
            appContext = context;
        }
        if (DeviceUtils.isSdcardMounted()) {
            File f = new File(DeviceUtils.cacheDir);
            if (!f.exists()) {
                f.mkdir();
            }
            f = new File(DeviceUtils.letterDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            f = new File(DeviceUtils.iconDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            f = new File(DeviceUtils.appDir);
            if (!f.exists()) {
                f.mkdir();
            }
        }
    }

    /**
     * SharedPreferences获取
     */
    public static SharedPreferences getPrefs() {
        return appContext.getSharedPreferences("SYS_PARAMS", Context.MODE_PRIVATE);
    }

    public static void putString(Editor editor, String key, String value) {
        editor.putString(key, value);
    }

    /**
     * 保存参数
     */
    public static void saveParam(String key, Object val) {
        Editor edit = getPrefs().edit();
        try {
            String value = (val == null ? "" : val + "");
            putString(edit, key, value);
        } finally {
            edit.commit();
        }
    }

    /**
     * 获取参数字符串
     */
    public static String getParam(String key, String defVal) {
        return getPrefs().getString(key, defVal);
    }

    /**
     * 获取SD卡文件路径
     */
    public static String toSdcardFileUrl(String url) {
        String file = "/mnt/sdcard/";
        if (url.indexOf("/cache_calrevo") != -1) {
            url = url.replace(url.substring(0, url.indexOf("/cache_calrevo")), "");
        } else {
            url = url.replace("storage/sdcard/", "");
            url = url.replace("storage/sdcard0/", "");
            url = url.replaceFirst("storage/emulated/\\d+/", "");
        }
        return "file://" + file + url;
    }

    /**
     * 是否Http链接
     */
    public static boolean isHttpUrl(String string) {
        if (string.contains("http://") || string.contains("https://"))
            return true;
        return false;
    }

    public static void logout() {
        try {
            AppHelper.saveParam("UserName", "");
            AppHelper.saveParam("UserMobile", "");
            AppHelper.saveParam("LoginPW", ""); // 登录密码
            AppHelper.saveParam("UserId", "");
            AppHelper.saveParam("P_UserId", "");
            AppHelper.saveParam("HeadImgUrl", "");
            AppHelper.saveParam("P_HeadImgUrl", "");
            AppHelper.saveParam("LoginUID", ""); // 登录UID
            JPushInterface.stopPush(appContext); // 停止推送服务
            AppManager.getInstance().finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存短信、微信邀请内容
     */
    public static void saveInviteParams(JSONObject data) throws JSONException {
        // 短信邀请
        JSONObject sms = data.getJSONObject("SmsInvite");
        AppHelper.saveParam("SMCode", sms.getString("code"));
        AppHelper.saveParam("SMMessage", sms.getString("message"));
        // 微信邀请
        JSONObject wx = data.getJSONObject("WeixinInvite");
        AppHelper.saveParam("WXCode", wx.getString("code"));
        AppHelper.saveParam("WXTitle", wx.getString("title"));
        AppHelper.saveParam("WXDesc", wx.getString("desc"));
        AppHelper.saveParam("WXImgUrl", wx.getString("img_url"));
        AppHelper.saveParam("WXLink", wx.getString("link"));
    }

    public static void sendMonitorEvent(int eventType, String remark) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(appContext);
        long timestamp = System.currentTimeMillis() / 1000;
        params.put("timestamp", timestamp);
        params.put("EventType", eventType + "");
        params.put("Remark", remark);
        params.put("sign",
                ApiConfig.sign(new String[]{"clientandroid", "timestamp" + timestamp, "EventType" + eventType,
                        "Remark" + remark}));
        client.post(ApiConfig.apiUrl + "Monitor/Add", params, new MonitorResponseHandler());
    }

}
