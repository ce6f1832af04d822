/*
 * Handles the result of submitting a selection. Code 4221 opens the invitation screen with
 * showNoFriend set, and other non-200 codes show the server's message. Code 200 appends a chat
 * record to HomeFragment, clears the message input, resets sendId to "0" and calls
 * onSendSuccess(). Loading is hidden first for every successful HTTP response.
 */
package cn.calrevo.app.function.pandora;

import android.content.Intent;

import cn.calrevo.app.R;
import cn.calrevo.app.fragment.FragmentStack;
import cn.calrevo.app.fragment.HomeFragment;
import cn.calrevo.app.function.personal.PersonalSettingInvitationActivity;
import cn.calrevo.app.parser.ChatParser;
import cn.calrevo.app.parser.PandoraParser;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DateUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PandoraSubmitResponseHandler extends JsonHttpResponseHandler {
	final PandoraSelActivity activity;

	PandoraSubmitResponseHandler(PandoraSelActivity activity)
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
			parser.parse(arg2);
			if (arg2.getInt("code") != 200)
			{
				// 4221 is checked only inside the non-200 branch, and it shows no toast.
				if (arg2.getInt("code") == 4221)
				{
					Intent intent = new Intent();
					intent.setClass(this.activity, PersonalSettingInvitationActivity.class);
					intent.putExtra("showNoFriend", true);
					this.activity.startActivity(intent);
				} else
					ToastUtils.showToast(this.activity, arg2.getString("message"));
			} else
			{
				// 利用子fragment向聊天界面动态追加一条聊天记录
				HomeFragment homeFragment = (HomeFragment) FragmentStack.getInstance().find(HomeFragment.class);
				// HomeFragment is looked up in FragmentStack. When it is absent no chat record is
				// added, but the input is still cleared and onSendSuccess() still runs.
				if (homeFragment != null)
				{
					ChatParser.ChatModel model = new ChatParser.ChatModel();
					model.type = 10;
					// A body without data.insert_id throws before the input is cleared, so the
					// text stays and onSendSuccess() is skipped; the JSONException is only
					// printed.
					model.extraId = arg2.getJSONObject("data").getInt("insert_id");
					model.targetid = AppHelper.getParam("P_UserId", "");
					model.length = 0;
					model.sendState = 0; // 初始
					model.fromId = Integer.parseInt(AppHelper.getParam("UserId", "0"));
					model.created = DateUtil.getCurrentTime();
					homeFragment.appendChatModel(model);
				}
				this.activity.messageInput.setText("");
				this.activity.sendId = "0";
				this.activity.onSendSuccess();
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
