/*
 * Click handler for the user's own location messages: it takes the ChatModel from the view's tag,
 * opens the location screen for that message id and shows the fragment's where-link layout.
 */
package cn.calrevo.app.fragment;

import android.view.View;

import cn.calrevo.app.parser.ChatParser;

class OwnLocationClickListener implements View.OnClickListener {
    final HomeFragment.MyAdapter adapter;

    OwnLocationClickListener(HomeFragment.MyAdapter myAdapter) {
        adapter = myAdapter;
    }

    @Override
    public void onClick(View v) {
        ChatParser.ChatModel model = (ChatParser.ChatModel) v.getTag();
        adapter.fragment.activity.showWhereFragment(model.id);
        adapter.fragment.whereLinkLayout.setVisibility(View.VISIBLE);
    }
}
