/*
 * Accepting the update closes the dialog, shows a download-started toast, and starts
 * NotificationDownloadService with id 0 and the download URL.
 */
package cn.calrevo.app;

import android.content.Intent;
import android.view.View;

import cn.calrevo.app.update.NotificationDownloadService;
import cn.calrevo.app.util.ToastUtils;

class UpdateClickListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * Fixed at construction, so each dialog needs its own listener for its URL.
     */
    private final String downloadUrl;
    UpdateClickListener(MainActivity activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        ToastUtils.showToast(activity, "新版本开始下载");
        Intent mIntent = new Intent(activity, NotificationDownloadService.class);
        mIntent.putExtra("id", 0);
        mIntent.putExtra("DownloadURL", downloadUrl);
        activity.startService(mIntent);
    }
}
