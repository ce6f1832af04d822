/*
 * Handler that swaps HomeFragment's microphone image as recording-level messages arrive, drawing
 * from the frame array the fragment owns.
 */
package cn.calrevo.app.fragment;

import android.os.Handler;
import android.os.Message;

class HomeAnimationHandler extends Handler {
    final HomeFragment fragment;

    HomeAnimationHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    // Maps the recording level in msg.what to one of five microphone frames.
    @Override
    public void handleMessage(Message msg) {
        // Level 1 uses frame 0, levels 2 to 6, 7 to 9, 10 to 12 and 13 to 15 use frames 1 to 4,
        // and any other value, such as 0 or 16, leaves the current image unchanged.
        switch (msg.what) {
            case 1:
                fragment.micImage.setImageDrawable(fragment.recordAnimFrames[0]);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                fragment.micImage.setImageDrawable(fragment.recordAnimFrames[1]);
                break;
            case 7:
            case 8:
            case 9:
                fragment.micImage.setImageDrawable(fragment.recordAnimFrames[2]);
                break;
            case 10:
            case 11:
            case 12:
                fragment.micImage.setImageDrawable(fragment.recordAnimFrames[3]);
                break;
            case 13:
            case 14:
            case 15:
                fragment.micImage.setImageDrawable(fragment.recordAnimFrames[4]);
                break;
        }
    }
}
