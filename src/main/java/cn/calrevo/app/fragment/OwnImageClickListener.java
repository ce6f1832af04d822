/*
 * Click handler for the user's own image messages: it reads the ChatModel stored as the clicked
 * view's tag and asks the activity to open that image.
 */
package cn.calrevo.app.fragment;

import android.view.View;

import cn.calrevo.app.parser.ChatParser;

class OwnImageClickListener implements View.OnClickListener {
    final HomeFragment.MyAdapter adapter;

    OwnImageClickListener(HomeFragment.MyAdapter myAdapter) {
        adapter = myAdapter;
    }

    @Override
    public void onClick(View v) {
        ChatParser.ChatModel model = (ChatParser.ChatModel) v.getTag();
        adapter.fragment.activity.openChatImage(model);
    }
}
