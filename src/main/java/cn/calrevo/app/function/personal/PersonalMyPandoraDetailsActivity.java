/*
 * Shows one Pandora combination full screen, revealed by a 3D rotation of the root layout. The
 * posture, tools and undies images come from the launching Intent's extras. The close button is
 * handled by PersonalMyPandoraDetailsCloseListener.
 */
package cn.calrevo.app.function.personal;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.function.pandora.PandoraImageMap;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.view.anim.Rotate3dAnimation;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的Pandora详情界面
 */
public class PersonalMyPandoraDetailsActivity extends BaseActivity {

	ImageView toolsView;
	ImageView postureView;
	ImageView undiesView;
	private DisplayImageOptions undiesOptions;
	private DisplayImageOptions toolsOptions;
	private DisplayImageOptions postureOptions;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_my_pandora_details);
		initViews();
	}

	private void initViews() {
		initBaseView();
		// Hides the status bar; the navigation bar is hidden separately through a flag on the root
		// layout view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		findViewById(R.id.relativeLayout).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		startRotateAnimation();
		undiesOptions = getImageOptions();
		postureOptions = getImageOptions();
		toolsOptions = getImageOptions();
		postureView = (ImageView) findViewById(R.id.postureImageView);
		toolsView = (ImageView) findViewById(R.id.toolsImageView);
		undiesView = (ImageView) findViewById(R.id.undiesImageView);
		findViewById(R.id.iv_btn).setOnClickListener(new PersonalMyPandoraDetailsCloseListener(this));
		imageLoader = getImageLoader();
		imageLoader.displayImage("drawable://"
				+ PandoraImageMap.imageMap.get(Integer.valueOf(Integer.parseInt(getIntent().getStringExtra("postureId")))),
				postureView, postureOptions);
		// toolsUrl and undiesUrl are passed straight to the loader as image URIs.
		imageLoader.displayImage(getIntent().getStringExtra("toolsUrl"), toolsView, toolsOptions);
		imageLoader.displayImage(getIntent().getStringExtra("undiesUrl"), undiesView, undiesOptions);
	}

	public void startRotateAnimation() {
		// The pivot is the screen centre as floats, e.g. a 1080×1920 screen gives 540, 960;
		// dividing by 2F keeps the half pixel on odd sizes.
		float centerX = DeviceUtils.getScreenWidth(this) / 2F;
		float centerY = DeviceUtils.getScreenHeight(this) / 2F;
		Rotate3dAnimation rotate3ddAnimation = new Rotate3dAnimation(270F, 360F, centerX, centerY, 0.0F, true);
		// The turn takes half a second, speeds up toward its end, and holds its last frame
		// afterwards.
		rotate3ddAnimation.setDuration(500L);
		rotate3ddAnimation.setFillAfter(true);
		rotate3ddAnimation.setInterpolator(new AccelerateInterpolator());
		findViewById(R.id.relativeLayout).startAnimation(rotate3ddAnimation);
	}
}
