/*
 * Shows a four-digit keypad and checks or records a protect password in one of three modes chosen
 * by intent extras. With isFromStart a correct password opens MainActivity. With isCloseProtect
 * the password passed in is verified before protection is turned off. With neither flag the user
 * enters a new password twice to store it. KeypadItemClickListener appends digits and dot views
 * and calls checkPassword at four dots, and checkPassword either finishes or clears the row for
 * another try. Each finish returns result code 100 with resultIntent, which carries closeSuccess
 * only after a correct close entry.
 */
package cn.calrevo.app.function.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.MainActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

public class PersonalSettingProtectPasswordActivity extends BaseActivity {

    private GridView keypadGrid;

    private TextView hintText;


    private TextView forgetText;

    /**
     * Row of dot views, one per typed digit; its child count is copied into dotCount after each
     * key press.
     */
    LinearLayout passwordDots;

    /**
     * First entry in setup mode, kept while isConfirming is true so it can be compared with the
     * second.
     */
    private String firstPassword = "";

    int dotCount = 0;

    /**
     * Digits typed so far, built up together with the dot row.
     */
    String inputPassword = "";

    private boolean isConfirming = false;

    private boolean isFromStart = false;

    private boolean isCloseProtect = false;

    private String savedPassword = "";

    private KeypadAdapter keypadAdapter;

    private Intent resultIntent = new Intent();

    Dialog processDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_protect_password);
        initViews();
    }

    private void initViews() {
        initBaseView();
        isFromStart = getIntent().getBooleanExtra("isFromStart", false);
        savedPassword = getIntent().getStringExtra("protectPassword");
        isCloseProtect = getIntent().getBooleanExtra("isCloseProtect", false);

        // A missing extra yields null, so the value is turned into an empty string for the equals
        // checks in checkPassword.
        if (StringUtil.isEmpty(savedPassword))
            savedPassword = "";

        keypadGrid = (GridView) findViewById(R.id.gridview);
        passwordDots = (LinearLayout) findViewById(R.id.ll_password);
        hintText = (TextView) findViewById(R.id.textview);

        keypadAdapter = new KeypadAdapter(this);
        keypadGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        keypadGrid.setAdapter(keypadAdapter);

        if (isFromStart || isCloseProtect)
            hintText.setText("请输入保护密码");

        forgetText = (TextView) findViewById(R.id.tv_forget);
        forgetText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        forgetText.setOnClickListener(new ShowForgetDialogListener(this));
        // The settings screen sets ForgetPass when protection is being turned on, and the forget
        // link is hidden for that case.
        if (getIntent().getBooleanExtra("ForgetPass", false)) {
            forgetText.setVisibility(View.GONE);
        }

        keypadGrid.setOnItemClickListener(new KeypadItemClickListener(this));
    }

    final void showForgetDialog() {
        // A new dialog is built on each call and stored in processDialog, which both button
        // listeners dismiss.
        processDialog = new Dialog(PersonalSettingProtectPasswordActivity.this,
                R.style.CustomFullscreenProgressDialog);
        processDialog.setContentView(R.layout.alartdialog_process_monitoring_8);

        Button btnOk = (Button) processDialog.findViewById(R.id.sure);
        Button btnCancel = (Button) processDialog.findViewById(R.id.cancel);

        btnOk.setOnClickListener(new LoginRedirectListener(this));
        btnCancel.setOnClickListener(new CancelDialogListener(this));
        processDialog.show();
    }

    final ImageView createDotView() {
        ImageView dotImg = new ImageView(this);
        // 78 px wide with 29 px of padding on each side leaves a 20 by 20 px area for the dot
        // image.
        dotImg.setLayoutParams(new ViewGroup.LayoutParams(78, 20));
        dotImg.setPadding(29, 0, 29, 0);
        dotImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        dotImg.setImageResource(R.drawable.love_book_point);
        return dotImg;
    }

    final void deleteLastDigit() {
        // Takes dotCount, as set after the last key press, as the number of digits. It removes the
        // last dot and trims the string to dotCount minus one characters, so 3 dots and "123"
        // become 2 dots and "12". Nothing happens when dotCount is 0.
        if (dotCount > 0) {
            passwordDots.removeViewAt(dotCount - 1);
            inputPassword = (String) inputPassword.subSequence(0, dotCount - 1);
        }
    }

    final void checkPassword() {
        // Only a four-character entry is compared; any other length shows a toast and keeps the
        // input.
        if (inputPassword.length() == 4) {
            if (isFromStart) {
                if (inputPassword.equals(savedPassword)) {
                    Intent intent = new Intent();
                    intent.setClass(PersonalSettingProtectPasswordActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showToast(PersonalSettingProtectPasswordActivity.this, "请输入正确的保护密码");
                    passwordDots.removeAllViews();
                    inputPassword = "";
                }
            } else if (isCloseProtect) {
                if (inputPassword.equals(savedPassword)) {
                    resultIntent.putExtra("closeSuccess", true);
                    finish();
                } else {
                    ToastUtils.showToast(PersonalSettingProtectPasswordActivity.this, "请输入正确的保护密码");
                    passwordDots.removeAllViews();
                    inputPassword = "";
                }
            } else {
                // Setup mode: the first entry is stored and the row is cleared for the confirming
                // entry.
                if (!isConfirming) {
                    firstPassword = inputPassword;
                    hintText.setText("再次输入保护密码");
                    isConfirming = true;
                    passwordDots.removeAllViews();
                    inputPassword = "";
                } else {
                    if (firstPassword.equals(inputPassword)) {
                        // The password is saved under the current user name as key, the same key
                        // the settings screen reads.
                        AppHelper.saveParam(AppHelper.getParam("UserName", ""), firstPassword);
                        finish();
                    } else {
                        ToastUtils.showToast(PersonalSettingProtectPasswordActivity.this, "两次输入的密码不一致");
                        // A mismatch restarts setup from the first entry.
                        isConfirming = false;
                        hintText.setText("每次开启APP将输入四位保护密码");
                        passwordDots.removeAllViews();
                        firstPassword = "";
                        inputPassword = "";
                    }
                }
            }
        } else
            ToastUtils.showToast(PersonalSettingProtectPasswordActivity.this, "密码位数有误");
    }

    @Override
    public void finish() {
        // Result 100 is set on every finish, which is the code the settings screen's
        // onActivityResult tests for.
        setResult(100, resultIntent);
        super.finish();
    }

    /**
     * Adapter for the twelve keypad cells. digits gives each label, and styleIndex picks the
     * background and text colour: 0 for digit keys, 1 for the blank cell 9, and 2 for cell 11,
     * which has no label and serves as delete.
     */
    private class KeypadAdapter extends BaseAdapter {
        String[] digits;

        int[] styleIndex;

        int[] backgrounds;

        int[] textColors;

        Context context;

        public KeypadAdapter(Context context) {
            digits = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "" };
            styleIndex = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 2 };

            backgrounds = new int[] { R.drawable.shape_white_circle_select_btn, R.color.appbg,
                    R.drawable.personal_cancel_password };
            textColors = new int[] { getResources().getColor(R.color.left_font_color),
                    getResources().getColor(R.color.white), getResources().getColor(R.color.white) };
            this.context = context;
        }

        @Override
        public int getCount() {
            return digits.length;
        }

        /**
         * Clicks are handled by position alone, so no item or id is supplied.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.store_ration_main_gridview_item, null);
                KeyViewHolder keyViewHolder = new KeyViewHolder();
                keyViewHolder.label = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(keyViewHolder);
            }
            KeyViewHolder holder = (KeyViewHolder) convertView.getTag();
            holder.label.setBackgroundResource(backgrounds[styleIndex[position]]);
            holder.label.setText(digits[position]);
            holder.label.setTextColor(textColors[styleIndex[position]]);
            // getDimension already returns pixels, so the size is applied in PX units to avoid
            // scaling it twice.
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size));
            // Visibility is set on every bind because a view recycled from cell 9 would otherwise
            // stay invisible at another position.
            if (position == 9)
                convertView.setVisibility(View.INVISIBLE);
            else
                convertView.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    class KeyViewHolder {
        TextView label;
    }
}
