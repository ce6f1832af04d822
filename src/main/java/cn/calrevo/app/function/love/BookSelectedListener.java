package cn.calrevo.app.function.love;

import android.view.View;
import android.widget.AdapterView;

class BookSelectedListener implements AdapterView.OnItemSelectedListener {
    final LoveSelBookActivity activity;

    BookSelectedListener(LoveSelBookActivity loveSelBookActivity) {
        this.activity = loveSelBookActivity;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.onBookSelected(i);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
