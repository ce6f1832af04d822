/*
 * Handles the server's reply after a chat message is sent, rebuilding the stored message from the
 * reply's data object as a ChatModel and appending it to HomeFragment's chatItems. Optional fields
 * that are JSON null fall back to empty strings or zero. A message whose id is already in the list
 * is dropped rather than shown twice. Only a code of 200 changes the list; other codes are
 * ignored, and a malformed reply shows an error toast.
 */
package cn.calrevo.app.fragment;

import cn.calrevo.app.R;
import cn.calrevo.app.parser.ChatParser;
import cn.calrevo.app.util.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

class ChatMessageResponseHandler extends JsonHttpResponseHandler {
    final HomeFragment fragment;

    ChatMessageResponseHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        ToastUtils.showToast(fragment.activity, fragment.getResources()
                .getString(R.string.error_http));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            if (response.getInt("code") == 200) {
                JSONObject data = response.getJSONObject("data");
                ChatParser.ChatModel model = new ChatParser.ChatModel();
                model.id = data.getInt("Id");
                model.type = data.getInt("Type");
                model.targetid = String.valueOf(data.getInt("TargetId"));
                // Duration feeds both length and duration, with zero when it is null.
                model.length = data.isNull("Duration") ? 0 : data.getInt("Duration");
                model.sendState = 0;
                model.fromUserHeadImgUrl = data.isNull("FromUserHeadImgUrl") ? "" : data.getString("FromUserHeadImgUrl");
                model.fromId = data.getInt("FromId");
                model.created = data.getString("Created");
                model.content = data.isNull("Content") ? "" : data.getString("Content");
                model.filePath = data.isNull("FilePath") ? "" : data.getString("FilePath");
                model.duration = data.isNull("Duration") ? 0 : data.getInt("Duration");
                model.status = data.isNull("Status") ? 0 : data.getInt("Status");
                // Only type 2 messages read an OnceImageSize object, taking width from W and
                // height from H.
                if (model.type == 2 && !data.isNull("OnceImageSize")) {
                    ChatParser.ChatModel.OnceImageSize onceImageSize = new ChatParser.ChatModel.OnceImageSize();
                    onceImageSize.w = data
                            .getJSONObject("OnceImageSize").getInt("W");
                    onceImageSize.h = data.getJSONObject(
                            "OnceImageSize").getInt("H");
                    model.onceImageSize = onceImageSize;
                }
                // Type 8 records its id as the fragment's lastInsertId; types 9 and 10 also read
                // an ExtraId, which the click listeners pass on to the screens they open.
                if (model.type == 8) {
                    fragment.lastInsertId = model.id;
                } else if (model.type == 9 || model.type == 10) {
                    model.extraId = data.isNull("ExtraId") ? 0
                            : data.getInt("ExtraId");
                }
                if (!(fragment.chatItems == null || fragment.chatItems
                        .size() <= 0)) {
                    int size = fragment.chatItems.size();
                    // Linear scan by id; returning here skips the append, the adapter notify and
                    // the scroll.
                    for (int i = 0; i < size; i++) {
                        if (((ChatParser.ChatModel) fragment.chatItems.get(i)).id == model.id) {
                            return;
                        }
                    }
                }
                fragment.chatItems.add(model);
                fragment.chatAdapter.notifyDataSetChanged();
                fragment.scrollToBottom();
            }
        } catch (JSONException e) {
            ToastUtils.showToast(fragment.activity, fragment.getResources()
                    .getString(R.string.error_try_catch));
            e.printStackTrace();
        }
    }
}
