/*
 * Handles the JSON reply for viewing one love letter and lays out LoveLetterLookActivity from it.
 * A reply with code 200 supplies the text and a LetterId. Through LoveLetterResources, that id
 * sets the size of the two animated views, the envelope image and the animation resource. Which
 * animated view shows depends on whether the id is above 4 and on the activity's fromWhere value.
 * After loading is hidden and the activity refreshes its views, a guide overlay appears when
 * guideFlag is "1"; otherwise visibility is set a second time so the text shows. Any other code,
 * or a parse error, only hides loading.
 */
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

    /**
     * A network or server failure only shows a toast with the shared error_http string.
     */
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_http));
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            // getInt throws if "code" is missing, which lands in the catch, and the catch hides
            // loading.
            if (response.getInt("code") == 200) {
                JSONObject data = response.getJSONObject("data");
                this.activity.contentTextView.setText(data.getString("Content"));
                int letterId = data.getInt("LetterId");
                // Passing true sizes the left view's height from a margintop dimension, and false
                // sizes the right view's width from a marginleft dimension. Ids outside 1..9 fall
                // back to the id 1 sizes.
                this.activity.leftImageView.setLayoutParams(LoveLetterResources.applyGifMargin(this.activity, this.activity.leftImageView, letterId, true));
                this.activity.rightImageView.setLayoutParams(LoveLetterResources.applyGifMargin(this.activity, this.activity.rightImageView, letterId, false));
                this.activity.imageLoader.displayImage("drawable://" + LoveLetterResources.getEnvelopeResource(letterId), this.activity.letterImageView, this.activity.displayOptions);
                this.activity.leftMovieView.setTag(letterId);
                this.activity.rightMovieView.setTag(letterId);
                // Ids 5..9 use the right animated view and ids 1..4 the left one. For example,
                // LetterId 7 with a non-personal origin shows the right view playing
                // loveBookResources entry 6.
                if (letterId > 4) {
                    // With the personal origin and an id above 4, both animations are hidden and
                    // only the text shows.
                    if ("LoveLetterExtraIdFromPersonal".equals(this.activity.fromWhere)) {
                        this.activity.leftMovieView.setVisibility(View.GONE);
                        this.activity.rightMovieView.setVisibility(View.GONE);
                        this.activity.contentTextView.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.leftMovieView.setVisibility(View.GONE);
                        this.activity.rightMovieView.setVisibility(View.VISIBLE);
                        this.activity.rightMovieView.setMovieResource(LoveLetterResources.getLoveBookResource(letterId));
                    }
                } else if ("LoveLetterExtraIdFromPersonal".equals(this.activity.fromWhere)) {
                    this.activity.rightMovieView.setVisibility(View.GONE);
                    this.activity.leftMovieView.setVisibility(View.VISIBLE);
                    this.activity.leftMovieView.setMovieResource(LoveLetterResources.getLoveBookResource(letterId));
                    this.activity.contentTextView.setVisibility(View.VISIBLE);
                } else {
                    this.activity.rightMovieView.setVisibility(View.GONE);
                    this.activity.leftMovieView.setVisibility(View.VISIBLE);
                    this.activity.leftMovieView.setMovieResource(LoveLetterResources.getLoveBookResource(letterId));
                }
                this.activity.hideLoading();
                this.activity.updateViews();
                // This second visibility pass runs after updateViews, so when no guide is shown it
                // decides the final state. The text always ends visible, and ids above 4 end with
                // both animations hidden, even if the right one was just started above.
                if ("1".equals(this.activity.guideFlag)) {
                    this.activity.showGuide("LoveLetterLookActivityFirst", R.drawable.point_love_letter, (ImageView) this.activity.findViewById(R.id.pointImageView), (RelativeLayout) this.activity.findViewById(R.id.pointLayout));
                } else if (letterId > 4) {
                    this.activity.leftMovieView.setVisibility(View.GONE);
                    this.activity.rightMovieView.setVisibility(View.GONE);
                    this.activity.contentTextView.setVisibility(View.VISIBLE);
                } else {
                    this.activity.rightMovieView.setVisibility(View.GONE);
                    this.activity.leftMovieView.setVisibility(View.VISIBLE);
                    this.activity.contentTextView.setVisibility(View.VISIBLE);
                }
            } else {
                // A non-200 code clears the loading indicator without showing any message.
                this.activity.hideLoading();
            }
        } catch (Exception e) {
            this.activity.hideLoading();
            e.printStackTrace();
        }
    }
}
