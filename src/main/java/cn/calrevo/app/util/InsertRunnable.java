package cn.calrevo.app.util;

import cn.calrevo.app.EmojiEntityType;

import java.util.List;

class InsertRunnable implements Runnable {
	
	final DaoManager owner;
	private final List items;

	InsertRunnable(DaoManager owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
		for (int i = 0; i < items.size(); i++) {
			EmojiEntityType entity = (EmojiEntityType) items.get(i);
			this.owner.emojiEntityTypeDao.insertOrReplace(entity);
		}
	}

}
