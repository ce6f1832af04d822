/*
 * Click handler for one date line item's delete control: it asks the owning fragment to delete
 * that item's id, passed as a string, and then clears the current selection.
 */
package cn.calrevo.app.fragment;

import android.view.View;

import cn.calrevo.app.parser.DateLineParser;

class DateLineItemDeleteListener implements View.OnClickListener {

    private final DateLineParser.DateLineModel model;

    final DateLineFragment.MyAdapter adapter;

    DateLineItemDeleteListener(DateLineFragment.MyAdapter myAdapter, DateLineParser.DateLineModel dateLineModel) {
        adapter = myAdapter;
        model = dateLineModel;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.deleteByIds(String.valueOf(model.id));
        adapter.fragment.clearSelection();
    }
}
