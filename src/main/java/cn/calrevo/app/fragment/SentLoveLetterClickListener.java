/*
 * Handles a click on a home-fragment row by opening LoveLetterLookActivity with the extraId of the
 * ChatParser.ChatModel stored as the clicked view's tag, plus an IsFromLove extra of "0".
 */
package cn.calrevo.app.fragment;

import android.content.Intent;
import android.view.View;

import cn.calrevo.app.function.love.LoveLetterLookActivity;
import cn.calrevo.app.parser.ChatParser;

class SentLoveLetterClickListener implements View.OnClickListener {
    SentLoveLetterClickListener(HomeFragment.MyAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.activity, LoveLetterLookActivity.class);
        // The clicked view must carry a ChatModel tag; any other tag fails this cast.
        ChatParser.ChatModel model = (ChatParser.ChatModel) v.getTag();
        intent.putExtra("LoveLetterExtraId", model.extraId);
        intent.putExtra("IsFromLove", "0");
        adapter.fragment.startActivity(intent);
    }
    
    final HomeFragment.MyAdapter adapter;
}
