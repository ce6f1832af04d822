// Stands in for me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper of SwipeBackLayout (ikew0ng), not on Maven Central.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Gives an activity a SwipeBackLayout around its window content
 */
public class SwipeBackActivityHelper {
	private Activity activity;
	private SwipeBackLayout swipeBackLayout;

	public SwipeBackActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onActivityCreate() {
		// Unlike the library, this leaves the window's background as it is instead of making it
		// transparent.
		swipeBackLayout = new SwipeBackLayout(activity);
	}

	public void onPostCreate() {
		swipeBackLayout.attachToActivity(activity);
	}

	public View findViewById(int id) {
		return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}
}
