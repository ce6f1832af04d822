/*
 * Shows one letter. onCreate picks the intent key that carries the letter id, and loadLetter posts
 * a signed request to Letter/GetInfoById, whose reply goes to LoveLetterLookResponseHandler.
 * updateViews reveals the letter layout, and tapping either GIF cover hides that cover and shows
 * the text.
 */
package cn.calrevo.app.function.love;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.view.widget.GifMovieView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看情书
 */
public class LoveLetterLookActivity extends BaseActivity implements View.OnClickListener {
	TextView contentTextView;
	ImageView leftImageView, rightImageView, letterImageView;
	GifMovieView leftMovieView, rightMovieView;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	// 打开方式：聊天 LoveLetterExtraId，个人中心 LoveLetterExtraIdFromPersonal
	String fromWhere = "LoveLetterExtraId";
	// 1：收到的情书
	String guideFlag;
	private View letterLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_letter_look);
		initBaseView();
		imageLoader = getImageLoader();
		displayOptions = getImageOptions();
		letterLayout = findViewById(R.id.letterLayout);
		contentTextView = (TextView) findViewById(R.id.contentText);
		leftImageView = (ImageView) findViewById(R.id.leftImageView);
		rightImageView = (ImageView) findViewById(R.id.rightImageView);
		letterImageView = (ImageView) findViewById(R.id.letterImageView);
		leftMovieView = (GifMovieView) findViewById(R.id.leftMovieView);
		rightMovieView = (GifMovieView) findViewById(R.id.rightMovieView);
		leftMovieView.setOnClickListener(this);
		rightMovieView.setOnClickListener(this);

		// The id is read under whichever key the opener used, and the chat key stays in use unless
		// the personal-centre key is present.
		if (getIntent().hasExtra("LoveLetterExtraIdFromPersonal")) {
			fromWhere = "LoveLetterExtraIdFromPersonal";
		}
		guideFlag = getIntent().getStringExtra("IsFromLove");
		// A missing id extra yields 0, which is still posted and signed as "ID0".
		loadLetter(getIntent().getIntExtra(fromWhere, 0));
	}

	private void loadLetter(int id) {
		showLoading(getResources().getString(R.string.get_data));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		params.put("ID", id);
		// Sign entries repeat the posted values as key plus value, for example "ID12" for letter
		// 12.
		params.put("sign", ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timestamp, "ID" + id }));
		client.post(ApiConfig.apiUrl + "Letter/GetInfoById", params, new LoveLetterLookResponseHandler(this));
	}

	// 情书载入后显示
	final void updateViews() {
		// letterLayout stays hidden until this is called once the letter has loaded.
		letterLayout.setVisibility(View.VISIBLE);
	}

	// 点开封面，显示内容
	@Override
	public void onClick(View v) {
		// Only the two GIF covers have this listener, so v is one of them. The tapped cover
		// disappears and the text shows, while the other cover stays visible.
		v.setVisibility(View.GONE);
		contentTextView.setVisibility(View.VISIBLE);
	}
}
