/*
 * Runnable that scrolls HomeFragment's chat list to its last item, doing nothing when the list is
 * null or empty.
 */
package cn.calrevo.app.fragment;

class ScrollToBottomTask implements Runnable {
    final HomeFragment fragment;

    ScrollToBottomTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.chatItems != null && fragment.chatItems.size() > 0) {
            fragment.chatListView.setSelectionFromTop(fragment.chatItems.size() - 1, -500);
        }
    }
}
