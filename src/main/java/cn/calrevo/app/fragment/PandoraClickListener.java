/*
 * Click handler that opens PandoraSelActivity for a chat message. It reads the ChatModel from the
 * view's tag, passes its extraId as the PandoraExtraId extra and starts the activity through the
 * fragment.
 */
package cn.calrevo.app.fragment;

import android.content.Intent;
import android.view.View;

import cn.calrevo.app.function.pandora.PandoraSelActivity;
import cn.calrevo.app.parser.ChatParser;

class PandoraClickListener implements View.OnClickListener {
    final HomeFragment.MyAdapter adapter;

    PandoraClickListener(HomeFragment.MyAdapter myAdapter) {
        adapter = myAdapter;
    }

    @Override
    public void onClick(View v) {
        ChatParser.ChatModel model = (ChatParser.ChatModel) v.getTag();
        Intent intent = new Intent(adapter.fragment.activity, PandoraSelActivity.class);
        intent.putExtra("PandoraExtraId", model.extraId);
        adapter.fragment.startActivity(intent);
    }
}
