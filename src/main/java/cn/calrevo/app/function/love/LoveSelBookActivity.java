/*
 * Lets the user browse letter covers in a Gallery. The model list from LoveLetterResources feeds
 * BookAdapter, and the selection listener reports positions to onBookSelected, which updates the
 * counter text. Taps go to BookItemClickListener.
 */
package cn.calrevo.app.function.love;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.parser.LoveLetterParser;

import java.util.List;

/**
 * 情书封面选择
 */
public class LoveSelBookActivity extends BaseActivity {
	List bookModels;
	private TextView indexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_sel_book);
		initBaseView();
		bookModels = LoveLetterResources.createLetterModels();
		indexText = (TextView) findViewById(R.id.indexText);
		Gallery gallery = (Gallery) findViewById(R.id.bookGallery);
		gallery.setAdapter(new BookAdapter(this));
		gallery.setOnItemClickListener(new BookItemClickListener(this));
		gallery.setOnItemSelectedListener(new BookSelectedListener(this));
	}

	// 当前封面序号
	final void onBookSelected(int position) {
		// Position is zero-based, so with 6 covers the first shows "1/6" and the last "6/6".
		indexText.setText((position + 1) + "/" + bookModels.size());
	}

	private class BookAdapter extends BaseAdapter {
		private Context context;

		public BookAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return bookModels.size();
		}

		@Override
		public Object getItem(int position) {
			return bookModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Items have no ids of their own, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views can be cast because getView only ever returns ImageViews. A null
			// convertView means a new one is built.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(context);
			}
			LoveLetterParser.LoveLetterModel model = (LoveLetterParser.LoveLetterModel) bookModels.get(position);
			// Each cover image is chosen by the model's id through getLetterResource.
			imageView.setImageResource(LoveLetterResources.getLetterResource(model.id));
			return imageView;
		}
	}
}
