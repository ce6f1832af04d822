/*
 * Handles the server reply to sending a love letter, and every path that gets a reply hides
 * loading first. With code 200, the home fragment, when found on the fragment stack, receives a
 * local chat entry for the letter. A success dialog then closes both letter screens when
 * confirmed. Code 4221 opens the invitation settings screen, and any other code shows the server's
 * message.
 */
package cn.calrevo.app.function.love;

import android.content.Intent;

import cn.calrevo.app.R;
import cn.calrevo.app.fragment.FragmentStack;
import cn.calrevo.app.fragment.HomeFragment;
import cn.calrevo.app.function.personal.PersonalSettingInvitationActivity;
import cn.calrevo.app.parser.ChatParser;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DateUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class SendLetterResponseHandler extends JsonHttpResponseHandler {
    final LoveLetterActivity activity;

    SendLetterResponseHandler(LoveLetterActivity loveLetterActivity) {
        this.activity = loveLetterActivity;
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        this.activity.hideLoading();
        ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_http));
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            this.activity.hideLoading();
            if (response.getInt("code") == 200) {
                // When no home fragment is found, the local chat entry is skipped but the success
                // dialog still appears.
                HomeFragment homeFragment = (HomeFragment) FragmentStack.getInstance().find(HomeFragment.class);
                if (homeFragment != null) {
                    ChatParser.ChatModel chatModel = new ChatParser.ChatModel();
                    chatModel.type = 9;
                    // The chat entry refers to the letter by the server's insert_id, and targetid
                    // and fromId come from stored params. parseInt throws on a non-numeric UserId,
                    // and the catch swallows that before the dialog opens.
                    chatModel.extraId = response.getJSONObject("data").getInt("insert_id");
                    chatModel.targetid = AppHelper.getParam("P_UserId", "");
                    chatModel.length = 0;
                    chatModel.sendState = 0;
                    chatModel.fromId = Integer.parseInt(AppHelper.getParam("UserId", "0"));
                    chatModel.created = DateUtil.getCurrentTime();
                    homeFragment.appendChatModel(chatModel);
                }
                this.activity.showConfirmDialog(1, "发送成功!", null, new SendSuccessClickListener(this));
            } else if (response.getInt("code") == 4221) {
                Intent intent = new Intent();
                intent.setClass(this.activity, PersonalSettingInvitationActivity.class);
                intent.putExtra("showNoFriend", true);
                this.activity.startActivity(intent);
            } else {
                ToastUtils.showToast(this.activity, response.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
