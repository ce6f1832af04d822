/*
 * Confirm button of the resend dialog: resends the pending ChatModel through sendMessage with
 * arguments chosen by its type, then clears the pending state. ResendClickListener must have set
 * the pending model first.
 */
package cn.calrevo.app.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class ResendConfirmListener implements OnClickListener {

	final ResendClickListener resendOwner;
	
	ResendConfirmListener(ResendClickListener owner) {
		this.resendOwner=owner;
	}

	@Override
	public void onClick(View v) {
		// resend the failed message according to its type
		if(resendOwner.adapter.fragment.pendingResendModel.type==3) {
			resendOwner.adapter.fragment.sendMessage(resendOwner.adapter.fragment.pendingResendModel.type, resendOwner.adapter.fragment.pendingResendModel.filePath, resendOwner.adapter.fragment.pendingResendModel.length,3);
		}else if(resendOwner.adapter.fragment.pendingResendModel.type==1) {
			resendOwner.adapter.fragment.sendMessage(resendOwner.adapter.fragment.pendingResendModel.type, resendOwner.adapter.fragment.pendingResendModel.content,0,3);
		}else if(resendOwner.adapter.fragment.pendingResendModel.type==2) {
			resendOwner.adapter.fragment.sendMessage(2, resendOwner.adapter.fragment.pendingResendModel.filePath,0,3);
		}else if(resendOwner.adapter.fragment.pendingResendModel.type==4) {
			resendOwner.adapter.fragment.sendMessage(4, resendOwner.adapter.fragment.pendingResendModel.filePath,resendOwner.adapter.fragment.pendingResendModel.length,3);
		}else if(resendOwner.adapter.fragment.pendingResendModel.type==6) {
			resendOwner.adapter.fragment.sendMessage(6, resendOwner.adapter.fragment.pendingResendModel.content,0,3);
		}else if(resendOwner.adapter.fragment.pendingResendModel.type==7) {
			resendOwner.adapter.fragment.sendMessage(7, resendOwner.adapter.fragment.pendingResendModel.content,0,3);
		}
		resendOwner.adapter.fragment.resetPending();
	}

	
}
