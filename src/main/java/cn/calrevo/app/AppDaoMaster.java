/*
 * Defines the greenDAO schema for the three entity DAOs. Static helpers create or drop all three
 * tables, and the open helpers call them when the database is first created or its version
 * changes. The master registers each DAO class so that newSession can hand their configurations to
 * a new AppDaoSession. The usual order is to open the database through an open helper, wrap it in
 * AppDaoMaster, then call newSession.
 */
package cn.calrevo.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 8): knows all DAOs.
*/
public class AppDaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the master; raising it makes UpgradeOpenHelper drop
     * and recreate every table on the next open.
     */
    public static final int SCHEMA_VERSION = 8;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        EmojiEntityDao.createTable(db, ifNotExists);
        EmojiEntityTypeDao.createTable(db, ifNotExists);
        LoveLetterEntityDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        EmojiEntityDao.dropTable(db, ifExists);
        EmojiEntityTypeDao.dropTable(db, ifExists);
        LoveLetterEntityDao.dropTable(db, ifExists);
    }
    
    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because SQLiteOpenHelper calls onCreate only for a database
            // that has just been created.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class UpgradeOpenHelper extends BaseOpenHelper {
        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored row is discarded whatever oldVersion is; ifExists is true so a table
            // that is not there does not stop the upgrade.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public AppDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which AppDaoSession clones entry by entry; a DAO class
        // not registered here would make that lookup return null.
        registerDaoClass(EmojiEntityDao.class);
        registerDaoClass(EmojiEntityTypeDao.class);
        registerDaoClass(LoveLetterEntityDao.class);
    }
    
    public AppDaoSession newSession() {
        // The default session uses session identity scope, so loading the same key twice in one
        // session gives back the same entity object.
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public AppDaoSession newSession(IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }
    
}
