package cn.calrevo.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrevo.app.R;

public class ToastUtils {

    public static void showToast(Activity context, String text) {
        View layout = RelativeLayout.inflate(context, R.layout.toast_custom, null);
        TextView tipTextView = (TextView) layout.findViewById(R.id.tipTextView);
        tipTextView.setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public static void showToast(Context context, String text) {
        View layout = RelativeLayout.inflate(context, R.layout.toast_custom, null);
        TextView tipTextView = (TextView) layout.findViewById(R.id.tipTextView);
        tipTextView.setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public static void showToastWithDuration(Context context, int duration, String text) {
        Toast toast = Toast.makeText(context, text, duration);
        View layout = RelativeLayout.inflate(context, R.layout.toast_custom, null);
        TextView tipTextView = (TextView) layout.findViewById(R.id.tipTextView);
        toast.setView(layout);
        tipTextView.setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
