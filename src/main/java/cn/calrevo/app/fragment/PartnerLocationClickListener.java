/*
 * Click handler for the partner's location messages that does the same as the own-location
 * handler: it opens the location screen for the tagged message's id and shows the where-link
 * layout.
 */
package cn.calrevo.app.fragment;

import android.view.View;

import cn.calrevo.app.parser.ChatParser;

class PartnerLocationClickListener implements View.OnClickListener {
    final HomeFragment.MyAdapter adapter;

    PartnerLocationClickListener(HomeFragment.MyAdapter myAdapter) {
        adapter = myAdapter;
    }

    @Override
    public void onClick(View v) {
        ChatParser.ChatModel model = (ChatParser.ChatModel) v.getTag();
        adapter.fragment.activity.showWhereFragment(model.id);
        adapter.fragment.whereLinkLayout.setVisibility(View.VISIBLE);
    }
}
