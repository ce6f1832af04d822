/*
 * Handles the save response. Loading is hidden as soon as any successful HTTP response arrives,
 * then a toast shows either the server's message for non-200 codes or a fixed success text.
 */
package cn.calrevo.app.function.pandora;

import cn.calrevo.app.R;
import cn.calrevo.app.parser.PandoraParser;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PandoraSaveResponseHandler extends JsonHttpResponseHandler {
	final PandoraSelActivity activity;

	PandoraSaveResponseHandler(PandoraSelActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONObject arg3)
	{
		super.onFailure(arg0, arg1, arg2, arg3);
		this.activity.hideLoading();
		ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_http));
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, JSONObject arg2)
	{
		super.onSuccess(arg0, arg1, arg2);
		this.activity.hideLoading();
		try
		{
			PandoraParser parser = new PandoraParser();
			// The parsed result is discarded. A JSONException from reading code or message shows
			// error_try_catch instead.
			parser.parse(arg2);
			if (arg2.getInt("code") != 200)
				ToastUtils.showToast(this.activity, arg2.getString("message"));
			else
				ToastUtils.showToast(this.activity, "保存成功");
		} catch (JSONException e)
		{
			ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}

}
