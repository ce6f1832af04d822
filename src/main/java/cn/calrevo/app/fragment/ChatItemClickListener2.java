package cn.calrevo.app.fragment;

import android.view.View;

import cn.calrevo.app.parser.ChatParser;

class ChatItemClickListener2 implements View.OnClickListener {
    final HomeFragment.MyAdapter adapter;

    ChatItemClickListener2(HomeFragment.MyAdapter myAdapter) {
        adapter = myAdapter;
    }

    @Override
    public void onClick(View v) {
        ChatParser.ChatModel model = (ChatParser.ChatModel) v.getTag();
        adapter.fragment.activity.openChatImage(model);
    }
}
