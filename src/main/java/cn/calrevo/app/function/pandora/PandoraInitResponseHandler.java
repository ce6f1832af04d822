/*
 * Turns the catalogue response into the activity's pandoraData and positions the three carousels
 * (posture, underwear, tools) on previously saved ids when all three are set. It then draws each
 * carousel and shows the first-run guide. It reads postureId, underwearMdseId and toolMdseId,
 * which PandoraIdsResponseHandler fills in. Non-200 codes show the server's message, and HTTP or
 * parsing errors hide loading.
 */
package cn.calrevo.app.function.pandora;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calrevo.app.R;
import cn.calrevo.app.parser.PandoraParser;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PandoraInitResponseHandler extends JsonHttpResponseHandler {
	final PandoraSelActivity activity;

	PandoraInitResponseHandler(PandoraSelActivity activity)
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
			PandoraParser parser = new PandoraParser();
			parser.parse(arg2);
			// The result code is read after parsing. Any code other than 200 shows the server's
			// message text and leaves pandoraData unchanged.
			if (arg2.getInt("code") != 200)
			{
				this.activity.hideLoading();
				ToastUtils.showToast(this.activity, arg2.getString("message"));
			} else
			{
				this.activity.pandoraData = (PandoraParser.PandoraModel) parser.parse(arg2);
				// Indices are searched only when all three ids are positive. Each loop keeps the
				// last matching position and leaves the index unchanged when nothing matches.
				// Example: posture ids [3, 7, 9] with postureId 7 give postureIndex 1.
				if (this.activity.postureId > 0 && this.activity.underwearMdseId > 0 && this.activity.toolMdseId > 0)
				{
					for (int i = 0; i < this.activity.pandoraData.postureList.size(); i++)
					{
						if (this.activity.pandoraData.postureList.get(i).id == this.activity.postureId)
							this.activity.postureIndex = i;
					}
					for (int i = 0; this.activity.pandoraData.undiesList != null && i < this.activity.pandoraData.undiesList.size(); i++)
					{
						if (this.activity.pandoraData.undiesList.get(i).id == this.activity.underwearMdseId)
							this.activity.undiesIndex = i;
					}
					for (int i = 0; this.activity.pandoraData.toolsList != null && i < this.activity.pandoraData.toolsList.size(); i++)
					{
						if (this.activity.pandoraData.toolsList.get(i).id == this.activity.toolMdseId)
							this.activity.toolsIndex = i;
					}
				}
				// Each carousel is drawn with argument 1 after its index is set. Loading is hidden
				// before the optional rotation and before the guide keyed
				// "PandoraSelActivityFirst".
				this.activity.showPosture(1);
				this.activity.showUndies(1);
				this.activity.showTools(1);
				this.activity.hideLoading();
				if (this.activity.extraIndex > 0)
					this.activity.rotateView();
				this.activity.showGuide("PandoraSelActivityFirst", R.drawable.point_pandora, (ImageView) this.activity.findViewById(R.id.pointImageView), (RelativeLayout) this.activity.findViewById(R.id.pointLayout));
			}
		} catch (JSONException e)
		{
			// A JSONException here only hides loading; no toast is shown.
			this.activity.hideLoading();
			e.printStackTrace();
		}
	}

}
