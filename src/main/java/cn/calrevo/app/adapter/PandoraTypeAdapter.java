/*
 * Backs a grid of nine category labels from a fixed array. Labels use <br/> to break onto two
 * lines, rendered through Html.fromHtml, and empty entries hide their text.
 */
package cn.calrevo.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calrevo.app.R;
import cn.calrevo.app.util.StringUtil;

public class PandoraTypeAdapter extends BaseAdapter {

	Context ctx;
	/**
	 * Entries 1 and 7 are empty. They still count in getCount, so their cells keep their place in
	 * the grid with the text hidden.
	 */
	private String[] typeNames = { "性感<br/>内衣", "", "制服<br/>诱惑", "性感<br/>睡裙", "开档<br/>连体", "性感<br/>内裤", "束缚<br/>游戏", "", "丝袜<br/>美腿" };

	public PandoraTypeAdapter(Context context) {
		this.ctx = context;
	}

	@Override
	public int getCount() {
		return typeNames.length;
	}

	@Override
	public Object getItem(int position) {
		return typeNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class TextHolder {
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextHolder holder;
		if (convertView == null) {
			holder = new TextHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.pandora_type_gridview_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}

		if (StringUtil.isEmpty(typeNames[position])) {
			// Visibility is set in both branches because a recycled cell may still have the state
			// from its last position.
			holder.text.setVisibility(View.GONE);
		} else {
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(Html.fromHtml(typeNames[position]));
		}

		return convertView;
	}
}
