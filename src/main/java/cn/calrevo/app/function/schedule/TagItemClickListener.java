/*
 * Applies a tapped tag: shows its drawable, clears the text and hides the picker.
 */
package cn.calrevo.app.function.schedule;

import android.view.View;
import android.widget.AdapterView;

class TagItemClickListener implements AdapterView.OnItemClickListener {
	final ScheduleAddActivity activity;

	TagItemClickListener(ScheduleAddActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// The index is stored one-based, so position 0 becomes 1; tagDrawables still uses the raw
		// position.
		this.activity.tagIndex = position + 1;
		this.activity.tagText.setText("");
		this.activity.tagText.setBackgroundResource(this.activity.tagDrawables[position]);
		this.activity.tagLayout.setVisibility(View.GONE);
	}
}
