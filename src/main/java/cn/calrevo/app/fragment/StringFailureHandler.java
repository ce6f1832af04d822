/*
 * Response handler for HomeFragment requests whose replies need no processing. Success does
 * nothing beyond the base class. Only the plain-text failure callback is overridden, showing a
 * generic network error toast, so failures with a JSON body fall through to the base class.
 */
package cn.calrevo.app.fragment;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

class StringFailureHandler extends JsonHttpResponseHandler {
    final HomeFragment fragment;

    StringFailureHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        ToastUtils.showToast(fragment.activity, fragment.getResources()
                .getString(R.string.error_http));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
        super.onSuccess(statusCode, headers, response);
    }
}
