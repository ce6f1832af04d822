package cn.calrevo.app.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {

    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String appDir = externalStorageDir + "/calrevo";

    public static final String letterDir = appDir + "/letter";

    public static final String iconDir = appDir + "/icon";

    public static final String cacheDir = externalStorageDir + "/cache_calrevo";

    public static DisplayMetrics displayMetrics = new DisplayMetrics();

    public static boolean isSdcardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context ctx) {
        String mac = null;
        try {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {
        }
        return mac;
    }

    public static int getScreenHeight(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    public static int getScreenWidth(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    public static int dpToPx(Context ctx, float dp) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取应用版本信息
     *
     * @return 1：versionCode，其他：versionName
     */
    public static String getAppVersion(Context context, int pType) {
        String value = null;
        try {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            if (pType == 1) {
                value = String.valueOf((pi.versionCode));
            } else {
                value = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 开启/隐藏软键盘
     */
    public static void toggleSoftInput(Activity context, EditText editText, boolean show) {
        editText.requestFocus();
        editText.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }

    // 隐藏输入法
    public static void hideSoftInput(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (context.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取Device信息
     */
    public static String getDeviceInfo(Context ctx) {
        String deviceInfo = null;
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            deviceInfo = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * 格式化数字
     */
    public static String formatDecimal(String decimal) {
        return new BigDecimal(decimal).divide(new BigDecimal("1"), 2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 取得状态栏高度
     */
    public static int getStatusBarHeight(Activity context) {
        int statusBarHeight = 0;
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        return statusBarHeight;
    }

    /**
     * 两数相除，保留两位小数
     */
    public static double divideDouble(double dividend, double divisor) {
        return new BigDecimal(dividend).divide(new BigDecimal(divisor), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 取消全部Notification
     */
    public static void cancelAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static String extractSixDigits(String src) {
        String contentCode = "";
        Pattern p = Pattern.compile("[0-9\\.]+");
        Matcher m = p.matcher(src);
        while (m.find()) {
            int num = m.group().length();
            if (num == 6) {
                contentCode = m.group();
            }
        }
        return contentCode;
    }

}
