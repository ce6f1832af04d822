/*
 * Handles the response that carries saved selection ids. It copies the posture, underwear and tool
 * ids and a message into the activity, then calls loadPandoraList(). An HTTP failure or a
 * malformed body hides the loading indicator and shows an error string.
 */
package cn.calrevo.app.function.pandora;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PandoraIdsResponseHandler extends JsonHttpResponseHandler {
	final PandoraSelActivity activity;

	PandoraIdsResponseHandler(PandoraSelActivity activity)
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
		try
		{
			// No code field is checked here. A body without data or any of the four keys throws
			// JSONException and takes the catch branch. The ids are stored before
			// loadPandoraList() runs, and PandoraInitResponseHandler reads these same fields to
			// choose starting indices.
			JSONObject object = arg2.getJSONObject("data");
			this.activity.postureId = object.getInt("PostureId");
			this.activity.underwearMdseId = object.getInt("UnderwearMdseId");
			this.activity.toolMdseId = object.getInt("ToolMdseId");
			this.activity.messageInput.setText(object.getString("Message"));
			this.activity.loadPandoraList();
		} catch (JSONException e)
		{
			this.activity.hideLoading();
			ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}

}
