/*
 * Handles the reply to a quit request made for WhereFragment. On code 200 it asks the HomeFragment
 * found on FragmentStack to reload its chat using the reply's IsAllQuit flag, then deactivates the
 * fragment and pops the back stack. Any other code waits two seconds and then calls
 * cancelLocation.
 */
package cn.calrevo.app.function.where;

import cn.calrevo.app.R;
import cn.calrevo.app.fragment.FragmentStack;
import cn.calrevo.app.fragment.HomeFragment;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

class QuitResultHandler extends JsonHttpResponseHandler {
	final WhereFragment fragment;

	QuitResultHandler(WhereFragment wf) {
		fragment = wf;
	}
	
	@Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers,
            Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		fragment.hideLoading();
		ToastUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.error_http));
	}
    
    @Override
    public void onSuccess(int statusCode, org.apache.http.Header[] headers,
    		JSONObject response) {
    	super.onSuccess(statusCode, headers, response);
    	fragment.hideLoading();
    	try {
			int code = response.getInt("code");
	    	if(200 == code) {
	    		// A null result from find skips the chat reload but still deactivates the fragment
	    		// and pops it.
	    		HomeFragment hf = (HomeFragment) FragmentStack.getInstance().find(HomeFragment.class);
        		if(hf != null) {
        			// A missing "data" object or "IsAllQuit" key throws here, which skips the
        			// deactivate and pop steps below.
        			hf.reloadChat(response.getJSONObject("data").getBoolean("IsAllQuit"));
        		}
        		fragment.deactivate();
        		fragment.getFragmentManager().popBackStack();
	    	} else {
	    		// The sleep blocks whichever thread runs this callback for two seconds before
	    		// cancelLocation is called.
	    		Thread.sleep(2000);
	    		fragment.cancelLocation();
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
}
