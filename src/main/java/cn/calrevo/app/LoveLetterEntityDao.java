/*
 * Maps LoveLetterEntity objects to rows of LOVE_LETTER_ENTITY for the greenDAO library. Properties
 * lists each field with its ordinal and column name. createTable and dropTable manage the schema,
 * and bindValues and readEntity convert between entity fields and statement or cursor positions in
 * that same ordinal order. The id is the SQLite row key: it may be null before insert, and
 * updateKeyAfterInsert writes the assigned row id back to the entity.
 */
package cn.calrevo.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOVE_LETTER_ENTITY".
*/
public class LoveLetterEntityDao extends AbstractDao<LoveLetterEntity, Long> {

    public static final String TABLENAME = "LOVE_LETTER_ENTITY";

    /**
     * Properties of entity LoveLetterEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal of each Property matches its column position in createTable, the cursor
         * offset in readEntity, and bind index minus one in bindValues. Adding or reordering a
         * column means changing all four together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LlId = new Property(1, int.class, "LL_ID", false, "LL__ID");
        public final static Property LlBgId = new Property(2, String.class, "LL_BG_ID", false, "LL__BG__ID");
        public final static Property LlLogoId = new Property(3, String.class, "LL_LOGO_ID", false, "LL__LOGO__ID");
        public final static Property LlOrder = new Property(4, int.class, "LL_ORDER", false, "LL__ORDER");
        /**
         * The flag is stored as INTEGER 0 or 1, since SQLite has no boolean column type.
         */
        public final static Property LlIsBuy = new Property(5, boolean.class, "LL_ISBUY", false, "LL__ISBUY");
    }


    public LoveLetterEntityDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating the table again does nothing, instead of failing because the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LOVE_LETTER_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LL__ID' INTEGER NOT NULL ," + // 1: LL_ID
                "'LL__BG__ID' TEXT NOT NULL ," + // 2: LL_BG_ID
                "'LL__LOGO__ID' TEXT NOT NULL ," + // 3: LL_LOGO_ID
                "'LL__ORDER' INTEGER NOT NULL ," + // 4: LL_ORDER
                "'LL__ISBUY' INTEGER NOT NULL );"); // 5: LL_ISBUY
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOVE_LETTER_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LoveLetterEntity entity) {
        // Bindings are cleared first, so a null id leaves parameter 1 unbound. SQLite then assigns
        // a new row id on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLlId());
        // Android's bindString rejects null, so the background and logo ids must be non-null
        // before insert, matching their NOT NULL columns.
        stmt.bindString(3, entity.getLlBgId());
        stmt.bindString(4, entity.getLlLogoId());
        stmt.bindLong(5, entity.getLlOrder());
        // For example, true is bound as 1 and false as 0. readEntity reads the value back with a
        // non-zero test.
        stmt.bindLong(6, entity.getLlIsBuy() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this DAO read its columns from a cursor where they do not start at index
        // 0, such as a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LoveLetterEntity readEntity(Cursor cursor, int offset) {
        LoveLetterEntity entity = new LoveLetterEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // LL_ID
            cursor.getString(offset + 2), // LL_BG_ID
            cursor.getString(offset + 3), // LL_LOGO_ID
            cursor.getInt(offset + 4), // LL_ORDER
            cursor.getShort(offset + 5) != 0 // LL_ISBUY
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LoveLetterEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLlId(cursor.getInt(offset + 1));
        entity.setLlBgId(cursor.getString(offset + 2));
        entity.setLlLogoId(cursor.getString(offset + 3));
        entity.setLlOrder(cursor.getInt(offset + 4));
        entity.setLlIsBuy(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LoveLetterEntity entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes can find
        // the row by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LoveLetterEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the library update or refresh existing entities in place.
        return true;
    }
    
}
