/*
 * Handles the JSON reply to a chat history request for HomeFragment, turning a page of messages
 * into ChatModel items and merging them into the fragment's shared chatItems list. Success and
 * failure both hide the loading spinner first. The parser's hasNext flag then decides whether the
 * load-more row and list header stay visible. An older page is placed ahead of messages already on
 * screen, while a first page replaces the list outright; either way the adapter is notified and
 * the list scrolls to the bottom.
 */
package cn.calrevo.app.fragment;

import android.view.View;

import cn.calrevo.app.R;
import cn.calrevo.app.parser.ChatParser;
import cn.calrevo.app.util.DateUtil;
import cn.calrevo.app.util.ToastUtils;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

class ChatHistoryResponseHandler extends JsonHttpResponseHandler {
    final HomeFragment fragment;

    ChatHistoryResponseHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        fragment.hideLoading();
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.loadMoreText.setVisibility(View.GONE);
        // A failed request hides every loading control and then reports a generic network error.
        ToastUtils.showToast(fragment.activity, fragment.getResources()
                .getString(R.string.error_http));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        fragment.hideLoading();
        try {
            ChatParser chatParser = new ChatParser();
            chatParser.parse(response);
            int code = response.getInt("code");
            // Any server code other than 200 hides the loading row, load-more text and header, so
            // no further page is offered.
            if (code != 200) {
                fragment.loadingLayout.setVisibility(View.GONE);
                fragment.loadMoreText.setVisibility(View.GONE);
                fragment.listHeader.setVisibility(View.GONE);
            } else {
                LinkedList<ChatParser.ChatModel> chatItems = (LinkedList<ChatParser.ChatModel>) chatParser
                        .parse(response);
                if (chatItems != null && chatItems.size() > 0) {
                    fragment.historyEnabled = chatParser.hasNext;
                    if (fragment.historyEnabled) {
                        fragment.loadingLayout.setVisibility(View.GONE);
                        fragment.loadMoreText.setVisibility(View.VISIBLE);
                        fragment.listHeader.setVisibility(View.VISIBLE);
                    } else {
                        fragment.loadingLayout.setVisibility(View.GONE);
                        fragment.loadMoreText.setVisibility(View.GONE);
                    }
                    if (!(fragment.chatItems == null || fragment.chatItems
                            .size() <= 0)) {
                        // Walking the new page from its last item to its first and calling
                        // addFirst each time keeps the page in its own order ahead of the existing
                        // items; a page [a, b] and list [c] give [a, b, c].
                        for (int i = chatItems.size() - 1; i >= 0; i--) {
                            fragment.chatItems.addFirst(chatItems.get(i));
                        }
                        fragment.chatAdapter.notifyDataSetChanged();
                        fragment.scrollToBottom();
                    } else {
                        fragment.chatItems = chatItems;
                        fragment.chatAdapter.notifyDataSetChanged();
                        fragment.scrollToBottom();
                    }
                } else {
                    fragment.loadingLayout.setVisibility(View.GONE);
                    fragment.loadMoreText.setVisibility(View.GONE);
                }
                // The notice is added after the history so it sits at the end, and the flag is
                // cleared so it appears only once.
                if (fragment.hasShareEndNotice) {
                    ChatParser.ChatModel model = new ChatParser.ChatModel();
                    model.isQuitLocation = 0;
                    model.content = fragment.shareEndNotice;
                    model.created = DateUtil.getCurrentTime();
                    fragment.chatItems.add(model);
                    fragment.hasShareEndNotice = false;
                    fragment.chatAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            fragment.loadingLayout.setVisibility(View.GONE);
            fragment.loadMoreText.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
}
