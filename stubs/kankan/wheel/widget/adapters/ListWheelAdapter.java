// Stands in for kankan.wheel.widget.adapters.ListWheelAdapter of the Android Wheel library (kankan), not on Maven Central.
package kankan.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter of the items of a list, each shown by its text
 */
public class ListWheelAdapter extends AbstractWheelTextAdapter {
	private List<?> items;

	public ListWheelAdapter(Context context, List<?> items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(items.get(index));
	}
}
