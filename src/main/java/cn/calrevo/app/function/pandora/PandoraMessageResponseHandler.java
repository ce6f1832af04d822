/*
 * Reports the outcome of a message request only through toasts: the server's message for non-200
 * codes, data.result on success, and fixed error strings for HTTP or JSON failures. It never
 * touches the loading indicator or any other activity state.
 */
package cn.calrevo.app.function.pandora;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PandoraMessageResponseHandler extends JsonHttpResponseHandler {
	final PandoraSelActivity activity;

	PandoraMessageResponseHandler(PandoraSelActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONObject arg3)
	{
		super.onFailure(arg0, arg1, arg2, arg3);
		ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_http));
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, JSONObject arg2)
	{
		super.onSuccess(arg0, arg1, arg2);
		try
		{
			// A 200 body must contain data.result; if it is missing, the JSONException branch
			// shows error_try_catch instead.
			if (arg2.getInt("code") != 200)
				ToastUtils.showToast(this.activity, arg2.getString("message"));
			else
			{
				JSONObject object = arg2.getJSONObject("data");
				ToastUtils.showToast(this.activity, object.getString("result"));
			}
		} catch (JSONException e)
		{
			ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}

}
