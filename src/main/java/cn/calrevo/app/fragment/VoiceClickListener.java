/*
 * Toggle for voice message playback: a click starts the clicked message's audio when nothing is
 * playing and stops playback otherwise.
 */
package cn.calrevo.app.fragment;

import android.view.View;
import android.widget.ImageView;

import cn.calrevo.app.parser.ChatParser;
import cn.calrevo.app.voice.VoicePlayer;

class VoiceClickListener implements View.OnClickListener {
    final HomeFragment.MyAdapter adapter;

    VoiceClickListener(HomeFragment.MyAdapter myAdapter) {
        adapter = myAdapter;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag holds the icon ImageView, and that view's own tag holds the
        // ChatModel.
        ImageView imageView = (ImageView) v.getTag();
        ChatParser.ChatModel model = (ChatParser.ChatModel) imageView.getTag();
        if (!VoicePlayer.playing) {
            adapter.fragment.pendingVoiceView = imageView;
            adapter.fragment.pendingVoicePath = model.filePath;
            adapter.fragment.pendingVoiceImageType = 2;
            adapter.fragment.pendingVoicePlay = true;
            VoicePlayer.playAsset(model.filePath, 2,
                    imageView);
        } else {
            VoicePlayer.stopPlayback();
        }
    }
}
