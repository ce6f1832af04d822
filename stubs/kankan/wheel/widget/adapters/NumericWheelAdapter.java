// Stands in for kankan.wheel.widget.adapters.NumericWheelAdapter of the Android Wheel library (kankan), not on Maven Central.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter of the numbers from min to max
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// An index outside the items gives a number here, unlike the library, which gives null.
		return Integer.toString(minValue + index);
	}
}
