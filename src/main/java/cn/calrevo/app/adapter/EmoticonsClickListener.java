/*
 * Reports a tapped emoticon to the grid adapter's listener, with the adapter's face type and the
 * name held in the tapped view's tag.
 */
package cn.calrevo.app.adapter;

import android.view.View;

class EmoticonsClickListener implements View.OnClickListener {
	final EmoticonsGridAdapter adapter;

	EmoticonsClickListener(EmoticonsGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.mListener.onFaceSelected(adapter.faceType, v.getTag().toString());
	}
}
