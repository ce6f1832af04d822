/*
 * Accepts the update prompt. It shows a toast, dismisses the settings activity's dialog and starts
 * NotificationDownloadService with id 0 and the download URL.
 */
package cn.calrevo.app.function.personal;

import android.content.Intent;
import android.view.View;

import cn.calrevo.app.update.NotificationDownloadService;
import cn.calrevo.app.util.ToastUtils;

class StartDownloadListener implements View.OnClickListener {
    final PersonalSettingMainActivity activity;

    /**
     * Fixed when the listener is built, so later changes to the activity's downloadUrl field do
     * not affect this download.
     */
    private final String downloadUrl;

    StartDownloadListener(PersonalSettingMainActivity activity, String url) {
        this.activity = activity;
        downloadUrl = url;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.showToast(activity, "新版本开始下载");
        activity.dialog.dismiss();

        Intent intent = new Intent(activity, NotificationDownloadService.class);
        intent.putExtra("id", 0);
        intent.putExtra("DownloadURL", this.downloadUrl);
        activity.startService(intent);
    }
}
