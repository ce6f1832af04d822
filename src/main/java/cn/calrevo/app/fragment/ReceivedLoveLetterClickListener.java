/*
 * Click handler for received love letter messages. It opens LoveLetterLookActivity with the tagged
 * message's extraId as LoveLetterExtraId and an IsFromLove extra of the string "1", starting it
 * through the fragment.
 */
package cn.calrevo.app.fragment;

import android.content.Intent;
import android.view.View;

import cn.calrevo.app.function.love.LoveLetterLookActivity;
import cn.calrevo.app.parser.ChatParser;

class ReceivedLoveLetterClickListener implements View.OnClickListener {
    final HomeFragment.MyAdapter adapter;

    ReceivedLoveLetterClickListener(HomeFragment.MyAdapter myAdapter) {
        adapter = myAdapter;
    }

    @Override
    public void onClick(View v) {
        ChatParser.ChatModel model = (ChatParser.ChatModel) v.getTag();
        Intent intent = new Intent(adapter.fragment.activity,
                LoveLetterLookActivity.class);
        intent.putExtra("LoveLetterExtraId", model.extraId);
        intent.putExtra("IsFromLove", "1");
        adapter.fragment.startActivity(intent);
    }
}
