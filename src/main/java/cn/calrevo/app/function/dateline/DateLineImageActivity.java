/*
 * Shows one timeline entry's photo full screen. The entry comes in the starting intent under
 * "DateLineModel" and is loaded with Universal Image Loader, with the launcher icon passed for all
 * three placeholder drawables. Tapping the photo closes the screen. The edit area passes the same
 * entry to DateLineUpdateActivity under the key "DATELINE_MODEL" and then closes this screen.
 */
package cn.calrevo.app.function.dateline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.parser.DateLineParser;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DateLineImageActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView photoView;
	private DisplayImageOptions displayOptions;
	public ImageLoader imageLoader;
	/**
	 * The listener is created with this activity, and loadingLayout is left package-visible.
	 */
	ImageLoadingListener loadingListener = new ImageLoadListener(this);
	LinearLayout loadingLayout;
	private DateLineParser.DateLineModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_line_image);
		imageLoader = getImageLoader();
		// RGB_565 uses two bytes per pixel instead of four and has no alpha channel, halving
		// bitmap memory.
		displayOptions = getImageOptions(R.drawable.ic_launcher,
				R.drawable.ic_launcher, R.drawable.ic_launcher,
				Bitmap.Config.RGB_565);
		
		loadingLayout = (LinearLayout)findViewById(R.id.imageViewLoading);
		photoView = (ImageView) findViewById(R.id.imageView);
		photoView.setOnClickListener(this);
		findViewById(R.id.editLayout).setOnClickListener(this);
		// The extra must be present and hold a DateLineModel; the next line reads photoUrl from it
		// without a null check.
		model = (DateLineParser.DateLineModel)this.getIntent().getSerializableExtra("DateLineModel");
		imageLoader.displayImage(model.photoUrl, photoView, displayOptions,loadingListener);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.imageView:
			finish();
			break;

		case R.id.editLayout:
			intent = new Intent(this, DateLineUpdateActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("DATELINE_MODEL",model);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing after starting the update screen means back from that screen does not
			// return to this viewer.
			finish();
			break;
		default:
			break;
		}
	}
}
