package cn.calrevo.app.function.love;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calrevo.app.parser.LoveLetterParser;

class BookItemClickListener implements AdapterView.OnItemClickListener {
    final LoveSelBookActivity activity;

    BookItemClickListener(LoveSelBookActivity loveSelBookActivity) {
        this.activity = loveSelBookActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        LoveLetterParser.LoveLetterModel loveLetterModel = (LoveLetterParser.LoveLetterModel) this.activity.bookModels.get(i);
        if (loveLetterModel != null) {
            Intent intent = new Intent(this.activity, LoveLetterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("LOVE_LETTER_MODEL", loveLetterModel);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        }
    }
}
