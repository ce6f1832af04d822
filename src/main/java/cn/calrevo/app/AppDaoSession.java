/*
 * Builds one DAO per entity for a session. Each DaoConfig from the master's map is cloned, given
 * the requested identity scope and handed to its DAO. Each DAO is then registered under its entity
 * class, so the base session's generic calls can find it. The getters return these same DAO
 * instances for the life of the session.
 */
package cn.calrevo.app;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding the DAOs for emoji, emoji type and love letter entities.
 */
public class AppDaoSession extends AbstractDaoSession {

    private final DaoConfig emojiEntityConfig;
    private final DaoConfig emojiEntityTypeConfig;
    private final DaoConfig loveLetterEntityConfig;

    private final EmojiEntityDao emojiEntityDao;
    private final EmojiEntityTypeDao emojiEntityTypeDao;
    private final LoveLetterEntityDao loveLetterEntityDao;

    public AppDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope per session, so sessions from one master don't share
        // cached entities; if the master never registered the DAO class, get returns null and this
        // line throws.
        emojiEntityConfig = daoConfigMap.get(EmojiEntityDao.class).clone();
        emojiEntityConfig.initIdentityScope(type);

        emojiEntityTypeConfig = daoConfigMap.get(EmojiEntityTypeDao.class).clone();
        emojiEntityTypeConfig.initIdentityScope(type);

        loveLetterEntityConfig = daoConfigMap.get(LoveLetterEntityDao.class).clone();
        loveLetterEntityConfig.initIdentityScope(type);

        // Each DAO is built only after its config has an identity scope, and receives this session
        // as its owner.
        emojiEntityDao = new EmojiEntityDao(emojiEntityConfig, this);
        emojiEntityTypeDao = new EmojiEntityTypeDao(emojiEntityTypeConfig, this);
        loveLetterEntityDao = new LoveLetterEntityDao(loveLetterEntityConfig, this);

        // Keys are entity classes, so base-class methods that take an entity pick the DAO from the
        // object's class.
        registerDao(EmojiEntity.class, emojiEntityDao);
        registerDao(EmojiEntityType.class, emojiEntityTypeDao);
        registerDao(LoveLetterEntity.class, loveLetterEntityDao);
    }
    
    public EmojiEntityDao getEmojiEntityDao() {
        return emojiEntityDao;
    }

    public EmojiEntityTypeDao getEmojiEntityTypeDao() {
        return emojiEntityTypeDao;
    }

    public LoveLetterEntityDao getLoveLetterEntityDao() {
        return loveLetterEntityDao;
    }

}
