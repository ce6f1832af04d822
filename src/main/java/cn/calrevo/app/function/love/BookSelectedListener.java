/*
 * Forwards each selection change to LoveSelBookActivity.onBookSelected with the selected position.
 * The activity gets no call when the selection is cleared.
 */
package cn.calrevo.app.function.love;

import android.view.View;
import android.widget.AdapterView;

class BookSelectedListener implements AdapterView.OnItemSelectedListener {
    final LoveSelBookActivity activity;

    BookSelectedListener(LoveSelBookActivity loveSelBookActivity) {
        this.activity = loveSelBookActivity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.activity.onBookSelected(position);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
