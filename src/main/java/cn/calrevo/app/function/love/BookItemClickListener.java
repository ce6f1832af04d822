/*
 * Opens the letter-writing screen for a tapped book. The list position indexes the activity's
 * bookModels, and the chosen model is passed to LoveLetterActivity as a serializable extra.
 */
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

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position must lie within bookModels. A null entry makes the tap do nothing.
        LoveLetterParser.LoveLetterModel loveLetterModel = (LoveLetterParser.LoveLetterModel) this.activity.bookModels.get(position);
        if (loveLetterModel != null) {
            Intent intent = new Intent(this.activity, LoveLetterActivity.class);
            Bundle bundle = new Bundle();
            // Any code that reads the model back from the intent must use this same key.
            bundle.putSerializable("LOVE_LETTER_MODEL", loveLetterModel);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        }
    }
}
