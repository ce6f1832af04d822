/*
 * Lets the user edit their name and password, choose a new head image, and post the changes to the
 * server. initViews fills the fields from values stored through AppHelper, picks where the
 * temporary photo lives, and wires the buttons. A slide-up panel offers camera or gallery.
 * onActivityResult sends both routes through cropPhoto and, after a successful crop, shows the
 * bitmap in the circular view. The sure button runs validateInput and then submitUpdate, which
 * sends a signed multipart request with the photo and hands the response to
 * PersonalDataMainHandler. tempPhotoFile is shared by the gallery copy, the camera output, the
 * crop, the upload and finish.
 */
package cn.calrevo.app.function.personal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.cope.CropImage;
import cn.calrevo.app.cope.InternalStorageContentProvider;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.EncryptUtil;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;
import cn.calrevo.app.view.CircleImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个人资料修改界面
 */
public class PersonalDataMainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Slide-up panel holding the camera, gallery and cancel choices; onClick shows it with a
     * push-up animation and hides it with a slide-down one.
     */
    RelativeLayout headImgLayout;
    private ImageView headImgView;
    /**
     * Stays hidden until a crop succeeds, then replaces headImgView to show the cropped photo.
     */
    private CircleImageView headImgCircleView;
    private EditText userNameEdit;
    private TextView mobileText;
    private EditText passwordEdit;
    private EditText newPasswordEdit;
    private EditText newPasswordTwoEdit;

    private Button sureBtn;
    private Button cancelBtn;

    /**
     * Filled by validateInput and read by submitUpdate, so submitUpdate relies on validateInput
     * having run first in the same click.
     */
    private String oldPassword;
    private String newPassword;
    String confirmPassword;
    String userName;
    /**
     * One fixed-name file reused for the picked or captured photo, the crop and the upload.
     */
    File tempPhotoFile;

    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data_main);
        initViews();
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout.
     */
    private void initViews() {
        hideLoading();

        userNameEdit = (EditText) findViewById(R.id.userName);
        mobileText = (TextView) findViewById(R.id.userMobile);
        passwordEdit = (EditText) findViewById(R.id.userPassword);
        newPasswordEdit = (EditText) findViewById(R.id.newPassword);
        newPasswordTwoEdit = (EditText) findViewById(R.id.newPasswordTwo);

        // Missing stored values fall back to an empty string, so the fields start blank rather
        // than failing.
        userNameEdit.setText(AppHelper.getParam("UserName", ""));
        mobileText.setText(AppHelper.getParam("UserMobile", ""));
        // openCamera repeats this storage check to choose its output URI, so the camera writes to
        // this file only while external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(DeviceUtils.cacheDir, "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        sureBtn = (Button) findViewById(R.id.sure);
        cancelBtn = (Button) findViewById(R.id.cancel);

        // Touching the root layout reaches onTouch, which closes the keyboard.
        View rl = this.findViewById(R.id.layout);
        rl.setOnTouchListener(this);

        headImgLayout = (RelativeLayout) findViewById(R.id.selectHeadImgLayout);
        headImgView = (ImageView) findViewById(R.id.headImgBut);
        headImgCircleView = (CircleImageView) findViewById(R.id.headImgBut_cricle);
        // Start with the square view until a new photo has been cropped.
        headImgView.setVisibility(View.VISIBLE);
        headImgCircleView.setVisibility(View.GONE);
        // The head_img drawable serves as the image while loading, for an empty URL and on
        // failure.
        displayOptions = getImageOptions(R.drawable.head_img,
                R.drawable.head_img, R.drawable.head_img, 180);
        imageLoader = getImageLoader();
        // An empty stored URL just leaves the placeholder from displayOptions.
        imageLoader.displayImage(AppHelper.getParam("HeadImgUrl", ""),
                headImgView, displayOptions);

        // The two head image views get their own listener objects. The panel, its three buttons
        // and the two bottom buttons all go through onClick.
        headImgView.setOnClickListener(new ShowPanelClickListener(PersonalDataMainActivity.this));
        headImgCircleView.setOnClickListener(new RevealPanelClickListener(PersonalDataMainActivity.this));
        headImgLayout.setOnClickListener(this);
        this.findViewById(R.id.camerHeadImg).setOnClickListener(this);
        this.findViewById(R.id.photoHeadImg).setOnClickListener(this);
        this.findViewById(R.id.cancelHeadImg).setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headImgBut:
                // Opens the panel only when it is hidden, and first closes the soft keyboard so
                // the panel is not covered.
                if (headImgLayout.getVisibility() == View.GONE) {
                    DeviceUtils.hideSoftInput(this);
                    headImgLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(this,
                            R.anim.umspay_push_up_in);
                    headImgLayout.startAnimation(animation);
                }
                break;
            case R.id.sure:
                if (validateInput()) {
                    submitUpdate();
                }
                break;
            case R.id.cancel:
                finish();
                break;
            // Tapping the panel itself toggles it: slide down if visible, push up if hidden.
            case R.id.selectHeadImgLayout:
                if (headImgLayout.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(this,
                            R.anim.umspay_slide_down_out);
                    headImgLayout.startAnimation(animation);
                    headImgLayout.setVisibility(View.GONE);
                } else {
                    headImgLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(this,
                            R.anim.umspay_push_up_in);
                    headImgLayout.startAnimation(animation);
                }
                break;
            // Launches the camera first, then slides the panel away while the camera activity
            // starts.
            case R.id.camerHeadImg:
                openCamera();
                Animation animation1 = AnimationUtils.loadAnimation(this,
                        R.anim.umspay_slide_down_out);
                headImgLayout.startAnimation(animation1);
                headImgLayout.setVisibility(View.GONE);
                break;
            case R.id.photoHeadImg:
                pickPhoto();
                Animation animation2 = AnimationUtils.loadAnimation(this,
                        R.anim.umspay_slide_down_out);
                headImgLayout.startAnimation(animation2);
                headImgLayout.setVisibility(View.GONE);
                break;
            case R.id.cancelHeadImg:
                if (headImgLayout.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(this,
                            R.anim.umspay_slide_down_out);
                    headImgLayout.startAnimation(animation);
                    headImgLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Returns false and shows one toast for the first rule broken. The trimmed name must be at
     * most 10 characters, so an empty name passes. The password rules apply only if any of the
     * three fields is filled. Then all three are required, the new and confirm values must be
     * exactly 6 characters long, and they must be equal. Example: old "111", new "123456", confirm
     * "123457" shows the mismatch toast and returns false.
     */
    private Boolean validateInput() {

        Boolean isSuccess = true;
        userName = userNameEdit.getText().toString().trim();
        oldPassword = passwordEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = newPasswordTwoEdit.getText().toString().trim();

        if (!(userName.length() <= 10)) {
            String str = "名字需在10个字以内";
            ToastUtils.showToast(this, str);
            isSuccess = false;
        } else if (!StringUtil.isBlank(oldPassword) ||
                !StringUtil.isBlank(newPassword) ||
                !StringUtil.isBlank(confirmPassword)) {
            String str = null;
            if (StringUtil.isBlank(oldPassword)) {
                str = "请填写旧密码";
            } else if (StringUtil.isBlank(newPassword)) {
                str = "请填写新密码";
            } else if (StringUtil.isBlank(confirmPassword)) {
                str = "请填写确认密码";
            } else if (newPassword.length() != 6 || confirmPassword.length() != 6) {
                str = "请设定6位数字密码";
            } else if (!newPassword.equals(confirmPassword)) {
                str = "两次密码输入不一致，请重新输入";
            }
            // A null str means every password rule passed.
            if (str != null) {
                ToastUtils.showToast(this, str);
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    /**
     * The temp file keeps the same name across visits, so deleting it here keeps a later submit
     * from uploading this session's photo.
     */
    @Override
    public void finish() {
        tempPhotoFile.delete();
        super.finish();
    }

    // 提交修改
    private void submitUpdate() {
        //显示设对话框
        showLoading(getResources().getString(R.string.get_data));
        // Each submit creates a new client. The timestamp is in seconds and is both sent and
        // included in the signature.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(PersonalDataMainActivity.this);
        long timeStamp = System.currentTimeMillis() / 1000;
        params.put("timestamp", timeStamp);
        // When no photo was chosen the file does not exist, so this put throws, the exception is
        // caught, and the request goes out without headimg.
        try {
            params.put("headimg", tempPhotoFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("username", userName);
        // Checking only the new password is enough, because validateInput requires all three
        // fields once any one is filled. Blank passwords go out as empty strings. Filled ones are
        // run through EncryptUtil.encrypt twice.
        if (newPassword.isEmpty() && newPassword.isEmpty()) {
            params.put("oldPwd", "");
            params.put("newPwd", "");
        } else {
            params.put("oldPwd", EncryptUtil.encrypt(EncryptUtil.encrypt(oldPassword)));
            params.put("newPwd", EncryptUtil.encrypt(EncryptUtil.encrypt(newPassword)));
        }

        // The signed strings must match the sent values exactly, including the double encryption
        // and the empty password values. headimg is not part of the signature.
        String sign;
        if (newPassword.isEmpty() && newPassword.isEmpty()) {
            sign = ApiConfig.sign(new String[]{"clientandroid", "timestamp" + timeStamp,
                    "username" + userName,
                    "oldPwd",
                    "newPwd"
            });
        } else {
            sign = ApiConfig.sign(new String[]{"clientandroid", "timestamp" + timeStamp,
                    "username" + userName,
                    "oldPwd" + EncryptUtil.encrypt(EncryptUtil.encrypt(oldPassword)),
                    "newPwd" + EncryptUtil.encrypt(EncryptUtil.encrypt(newPassword))
            });
        }
        params.put("sign", sign);

        client.post(ApiConfig.apiUrl + "User/UpdateInfo", params, new PersonalDataMainHandler(PersonalDataMainActivity.this));
    }

    /**
     * Request code 2. The camera gets the temp file URI when external storage is mounted,
     * otherwise the internal content provider URI. A device with no camera app shows a toast
     * instead.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri uri;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                uri = Uri.fromFile(tempPhotoFile);
            } else {
                uri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, getResources().getString(R.string.camer_no_camera));
        }
    }

    /**
     * Request code 1. The chosen image's URI comes back in onActivityResult as data.getData().
     */
    private void pickPhoto() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 3. Both the camera and gallery paths end here, passing the temp file path to
     * CropImage with a 2:2 aspect, which is a square crop.
     */
    private void cropPhoto() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", tempPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        startActivityForResult(intent, 3);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera, gallery or crop leaves the current image
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        // The picked content is copied into tempPhotoFile, so the crop always
                        // reads from one local path. Both streams are closed in finally even if
                        // the copy fails.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());

                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(tempPhotoFile);
                            copyStream(inputStream, fileOutputStream);
                        } finally {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                            inputStream.close();
                        }

                        cropPhoto();
                    } catch (Exception e) {
                        tempPhotoFile.delete();
                        ToastUtils.showToast(this, getResources().getString(R.string.camer_load_failed));
                    }
                    break;
                case 2:
                    cropPhoto();
                    break;
                case 3:
                    // The bitmap is decoded from tempPhotoFile, the same path given to CropImage.
                    // If the crop returns no image-path, the method returns without calling super.
                    if (data.getStringExtra("image-path") != null) {
                        Bitmap bm = BitmapFactory.decodeFile(tempPhotoFile.getPath());
                        headImgCircleView.setImageBitmap(bm);
                        headImgCircleView.setVisibility(View.VISIBLE);
                        headImgView.setVisibility(View.GONE);
                        break;
                    }
                    return;
            }
            // Reached for request codes 1 and 2, for a crop that returned a path, and for any
            // other code.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It neither flushes nor closes either
     * stream, so the caller must close both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    /**
     * Hides the keyboard whichever of the four fields holds focus. Returning true consumes the
     * touch on the root layout.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏键盘
        imm.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(newPasswordTwoEdit.getWindowToken(), 0);

        return true;
    }
}
