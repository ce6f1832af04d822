/*
 * Handles the reply to a delete request from DateLineFragment. Every outcome first hides the
 * loading indicator. A code of 200 refreshes the list through onRefresh, and any other code shows
 * the server's message as a toast.
 */
package cn.calrevo.app.fragment;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

class DateLineDeleteResponseHandler extends JsonHttpResponseHandler {
    final DateLineFragment fragment;

    DateLineDeleteResponseHandler(DateLineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        fragment.hideLoading();
        ToastUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.error_http));
    }

    /**
     * Passing a null JSONObject selects the other onFailure overload, so this path also hides
     * loading and shows the error toast.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // 非 JSON 的应答同样按网络失败处理
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        fragment.hideLoading();
        // A reply without code or message only logs the stack trace; loading is already hidden by
        // then.
        try {
            int code = response.getInt("code");
            if (code != 200) {
                ToastUtils.showToast(fragment.activity, response.getString("message"));
            } else {
                fragment.onRefresh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
