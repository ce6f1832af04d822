// Stands in for kankan.wheel.widget.OnWheelChangedListener of the Android Wheel library (kankan), not on Maven Central.
package kankan.wheel.widget;

/**
 * Wheel changed listener: told when the current item of a wheel changes
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
