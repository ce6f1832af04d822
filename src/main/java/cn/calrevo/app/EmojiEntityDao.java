/*
 * Maps EmojiEntity objects to the EMOJI_ENTITY SQLite table for the greenDAO framework. Properties
 * gives each column its ordinal, Java type and column name, and createTable and dropTable issue
 * the DDL. bindValues writes an entity into a prepared statement, and readKey and readEntity read
 * one back from a cursor. Columns 0 to 5 must keep the same order in the DDL, the Property
 * ordinals, the bind positions (ordinal plus one) and the cursor offsets.
 */
package cn.calrevo.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EMOJI_ENTITY".
*/
public class EmojiEntityDao extends AbstractDao<EmojiEntity, Long> {

	public static final String TABLENAME = "EMOJI_ENTITY";

	/**
	 * Properties of entity EmojiEntity.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * The true flag marks Id as the primary key; it maps to the _id column.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
		public final static Property Name = new Property(2, String.class, "name", false, "NAME");
		public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
		public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
		public final static Property Enabled = new Property(5, boolean.class, "enabled", false, "ENABLED");
	}


	public EmojiEntityDao(DaoConfig config, AppDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists set, IF NOT EXISTS is added, so an existing table is left as it is
		// instead of causing an error.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'EMOJI_ENTITY' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'TYPE' INTEGER NOT NULL ," + // 1: type
				"'NAME' TEXT," + // 2: name
				"'IMAGE_URL' TEXT," + // 3: imageUrl
				"'SORT' INTEGER NOT NULL ," + // 4: sort
				"'ENABLED' INTEGER NOT NULL );"); // 5: enabled
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EMOJI_ENTITY'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, EmojiEntity entity) {
		// Clearing first matters because null fields are skipped below; without it, a reused
		// statement would keep the previous entity's id, name or imageUrl.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			// A null id is left unbound, so SQLite gives the INTEGER PRIMARY KEY a new rowid.
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getType());
 
		String name = entity.getName();
		if (name != null) {
			stmt.bindString(3, name);
		}
 
		String imageUrl = entity.getImageUrl();
		if (imageUrl != null) {
			stmt.bindString(4, imageUrl);
		}
		stmt.bindLong(5, entity.getSort());
		// The boolean is stored as 1 or 0 because ENABLED is an INTEGER column.
		stmt.bindLong(6, entity.isEnabled() ? 1l: 0l);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns begin in the cursor, so column k is read at offset
		// + k.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	/** @inheritdoc */
	@Override
	public EmojiEntity readEntity(Cursor cursor, int offset) {
		// Nullable columns are checked with isNull first. TYPE and SORT are NOT NULL, so they are
		// read directly. ENABLED counts as true for any nonzero value.
		EmojiEntity entity = new EmojiEntity( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.getInt(offset + 1), // type
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
			cursor.getInt(offset + 4), // sort
			cursor.getShort(offset + 5) != 0 // enabled
		);
		return entity;
	}
     
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, EmojiEntity entity, int offset) {
		// Fills an existing entity in place, using the same column reads as the constructor path
		// above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setType(cursor.getInt(offset + 1));
		entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setSort(cursor.getInt(offset + 4));
		entity.setEnabled(cursor.getShort(offset + 5) != 0);
	 }
    
	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(EmojiEntity entity, long rowId) {
		// Copies the new rowid into the entity so it can later be updated or deleted by key.
		entity.setId(rowId);
		return rowId;
	}
    
	/** @inheritdoc */
	@Override
	public Long getKey(EmojiEntity entity) {
		// Returns null both for a null entity and for an entity whose id is not set.
		return entity != null ? entity.getId() : null;
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
    
}
