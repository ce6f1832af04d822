// Stands in for kankan.wheel.widget.adapters.AbstractWheelTextAdapter of the Android Wheel library (kankan), not on Maven Central.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are texts, shown in a plain TextView or in the given item layout
 */
public abstract class AbstractWheelTextAdapter {
	/** The item is a TextView made here */
	protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	protected Context context;
	private int itemResourceId;
	private int itemTextResourceId;
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = itemResourceId == TEXT_VIEW_ITEM_RESOURCE ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
		CharSequence text = getItemText(index);
		textView.setText(text == null ? "" : text);
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			configureTextView(textView);
		}
		return convertView;
	}

	/**
	 * This stub sets only gravity, size and one line, while the library's adapter also applies its
	 * default text colour and a bold typeface.
	 */
	protected void configureTextView(TextView view) {
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
	}
}
