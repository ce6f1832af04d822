/*
 * Image loader listener that ties a loading layout's visibility to one image load. The layout is
 * shown when loading starts and hidden when it completes or fails, while cancellation leaves it as
 * it is.
 */
package cn.calrevo.app.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class LoadingIndicatorListener implements ImageLoadingListener {

    private final LinearLayout loadingView;

    final HomeFragment fragment;

    LoadingIndicatorListener(HomeFragment fragment,
                             LinearLayout loadingLayout) {
        this.fragment = fragment;
        loadingView = loadingLayout;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        loadingView.setVisibility(View.VISIBLE);
    }

}
