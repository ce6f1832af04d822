package cn.calrevo.app.util;

import android.content.Context;

import cn.calrevo.app.AppDaoSession;
import cn.calrevo.app.BaseApplication;
import cn.calrevo.app.EmojiEntityDao;
import cn.calrevo.app.EmojiEntityTypeDao;
import cn.calrevo.app.LoveLetterEntityDao;

import java.util.List;

public class DaoManager {
	
	private static final String TAG = DaoManager.class.getSimpleName();
	private static Context appContext;
	private static DaoManager instance;
	private AppDaoSession daoSession;
	private EmojiEntityDao emojiEntityDao;
	EmojiEntityTypeDao emojiEntityTypeDao;
	private LoveLetterEntityDao loveLetterEntityDao;

	private DaoManager() {
	}

	public static DaoManager getInstance(Context context) {
		if (instance == null) {
			instance = new DaoManager();
			if (appContext == null) {
				appContext = context.getApplicationContext();
			}
			instance.daoSession = BaseApplication.getDaoSession(context);
			instance.emojiEntityDao = instance.daoSession.getEmojiEntityDao();
			instance.emojiEntityTypeDao = instance.daoSession.getEmojiEntityTypeDao();
			instance.loveLetterEntityDao = instance.daoSession.getLoveLetterEntityDao();
		}
		return instance;
	}

	/*************** Begin EmojiEntityType *****************/
	
	public List loadAllEmojiTypes() {
		return emojiEntityTypeDao.loadAll();
	}

	public void saveEmojiTypes(List list) {
		if (list != null && !list.isEmpty()) {
			emojiEntityTypeDao.getSession().runInTx(new InsertRunnable(this, list));
		}
	}
	
	/*************** End EmojiEntityType *****************/
	
	
}
