/*
 * Cancel button of the resend dialog: clears the fragment's pending resend state without sending
 * anything.
 */
package cn.calrevo.app.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class ResendCancelListener implements OnClickListener {

	final ResendClickListener resendOwner;
	
	ResendCancelListener(ResendClickListener owner) {
		this.resendOwner=owner;
	}

	@Override
	public void onClick(View v) {
		resendOwner.adapter.fragment.resetPending();
	}

}
