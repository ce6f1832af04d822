package cn.calrevo.app.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.util.Arrays;

public class ApiConfig {

    public static String baseUrl = System.getProperty("calrevo.baseUrl", "http://203.0.113.1/");

    public static String apiUrl = baseUrl + "interface/";

    public static String interfaceUrl = baseUrl + "interface/";

    public static String mobileUrl = baseUrl + "mobile/";

    public static int pageSize = 20;

    public static String sign(String[] params) {
        String secret = AppHelper.getParam("LoginPW", "");
        Arrays.sort(params); // 字典排序
        StringBuilder builder = new StringBuilder();
        if (params != null && params.length > 0) {
            for (String param : params) {
                builder.append(param);
            }
        }
        String md5 = EncryptUtil.encrypt(secret + builder.toString() + secret).toUpperCase();
        return md5;
    }

    public static RequestParams commonParams(Context context) {
        RequestParams params = new RequestParams();
        params.put("u", AppHelper.getParam("LoginUID", "")); // 用户ID
        params.put("v", DeviceUtils.getAppVersion(context, 0)); // 版本号
        params.put("client", "android");
        params.put("mac", DeviceUtils.getMacAddress(context));
        return params;
    }

}
