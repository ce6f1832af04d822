package cn.calrevo.app.function.love;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class LoveLetterLookResponseHandler extends JsonHttpResponseHandler {
    final LoveLetterLookActivity activity;

    LoveLetterLookResponseHandler(LoveLetterLookActivity loveLetterLookActivity) {
        this.activity = loveLetterLookActivity;
    }

    public void onFailure(int i, Header[] headerArr, Throwable th, JSONObject jSONObject) {
        super.onFailure(i, headerArr, th, jSONObject);
        ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_http));
    }

    public void onSuccess(int i, Header[] headerArr, JSONObject jSONObject) {
        super.onSuccess(i, headerArr, jSONObject);
        try {
            if (jSONObject.getInt("code") == 200) {
                JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                this.activity.contentTextView.setText(jSONObject2.getString("Content"));
                int i2 = jSONObject2.getInt("LetterId");
                this.activity.leftImageView.setLayoutParams(LoveLetterResources.applyGifMargin(this.activity, this.activity.leftImageView, i2, true));
                this.activity.rightImageView.setLayoutParams(LoveLetterResources.applyGifMargin(this.activity, this.activity.rightImageView, i2, false));
                this.activity.imageLoader.displayImage("drawable://" + LoveLetterResources.getEnvelopeResource(i2), this.activity.letterImageView, this.activity.displayOptions);
                this.activity.leftMovieView.setTag(Integer.valueOf(i2));
                this.activity.rightMovieView.setTag(Integer.valueOf(i2));
                if (i2 > 4) {
                    if ("LoveLetterExtraIdFromPersonal".equals(this.activity.fromWhere)) {
                        this.activity.leftMovieView.setVisibility(View.GONE);
                        this.activity.rightMovieView.setVisibility(View.GONE);
                        this.activity.contentTextView.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.leftMovieView.setVisibility(View.GONE);
                        this.activity.rightMovieView.setVisibility(View.VISIBLE);
                        this.activity.rightMovieView.setMovieResource(LoveLetterResources.getLoveBookResource(i2));
                    }
                } else if ("LoveLetterExtraIdFromPersonal".equals(this.activity.fromWhere)) {
                    this.activity.rightMovieView.setVisibility(View.GONE);
                    this.activity.leftMovieView.setVisibility(View.VISIBLE);
                    this.activity.leftMovieView.setMovieResource(LoveLetterResources.getLoveBookResource(i2));
                    this.activity.contentTextView.setVisibility(View.VISIBLE);
                } else {
                    this.activity.rightMovieView.setVisibility(View.GONE);
                    this.activity.leftMovieView.setVisibility(View.VISIBLE);
                    this.activity.leftMovieView.setMovieResource(LoveLetterResources.getLoveBookResource(i2));
                }
                this.activity.hideLoading();
                this.activity.updateViews();
                if ("1".equals(this.activity.guideFlag)) {
                    this.activity.showGuide("LoveLetterLookActivityFirst", R.drawable.point_love_letter, (ImageView) this.activity.findViewById(R.id.pointImageView), (RelativeLayout) this.activity.findViewById(R.id.pointLayout));
                } else if (i2 > 4) {
                    this.activity.leftMovieView.setVisibility(View.GONE);
                    this.activity.rightMovieView.setVisibility(View.GONE);
                    this.activity.contentTextView.setVisibility(View.VISIBLE);
                } else {
                    this.activity.rightMovieView.setVisibility(View.GONE);
                    this.activity.leftMovieView.setVisibility(View.VISIBLE);
                    this.activity.contentTextView.setVisibility(View.VISIBLE);
                }
            } else {
                this.activity.hideLoading();
            }
        } catch (Exception e) {
            this.activity.hideLoading();
            e.printStackTrace();
        }
    }
}
