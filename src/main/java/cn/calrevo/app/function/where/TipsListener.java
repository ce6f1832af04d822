/*
 * Receives keyword input tips for WhereSearchActivity. It rebuilds the activity's keyResults from
 * each tip's name and district and then refreshes keyAdapter. The tips carry no coordinates into
 * SearchContans.
 */
package cn.calrevo.app.function.where;

import android.view.View;

import cn.calrevo.app.model.SearchContans;
import cn.calrevo.app.util.ToastUtils;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;

import java.util.List;

class TipsListener implements Inputtips.InputtipsListener {
	final WhereSearchActivity activity;

	TipsListener(WhereSearchActivity wsa) {
	    activity = wsa;
	}
	
	@Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
		// The spinner is hidden for every result code, including failures.
		activity.keyProgressLayout.setVisibility(View.GONE);
        // A nonzero code leaves the previous list unchanged and shows no message.
        if (rCode == 0) {// 正确返回
        	// Clearing before the empty check means an empty reply blanks the list, and the redraw
        	// below shows it empty.
        	activity.keyResults.clear();
            if(tipList != null && tipList.size() > 0) {
            	for(int i = 0; i < tipList.size(); i++){
            		SearchContans sc = new SearchContans();
            		sc.name = tipList.get(i).getName();
            		sc.info = tipList.get(i).getDistrict();
            		activity.keyResults.add(sc);
            	}
            	activity.keyAdapter.notifyDataSetChanged();
            } else {
            	activity.keyAdapter.notifyDataSetChanged();
                ToastUtils.showToast(activity, "无数据");
            }
        }
    }
    
}
