/*
 * Listener for the emoticon group tabs. When a tab becomes checked, it drops any pending emoji or
 * GIF preview, resets the page dots to the first page and shows the group named by the
 * EmojiEntityType stored in the button's tag.
 */
package cn.calrevo.app.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.calrevo.app.EmojiEntityType;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final HomeFragment fragment;

    TabCheckedListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checkedId of -1 means the group was cleared, so there is no button to read.
        if (checkedId != -1) {
            fragment.pendingEmoji = null;
            fragment.emojiPreviewLayout.setVisibility(View.GONE);
            fragment.pendingEmojiGif = null;
            fragment.emojiPreviewGifLayout.setVisibility(View.GONE);
            fragment.updatePageDots(0);
            RadioButton radioButton = (RadioButton) group
                    .findViewById(checkedId);
            EmojiEntityType type = (EmojiEntityType) radioButton.getTag();
            fragment.showEmoticonGroup(type);
        }

    }
}
