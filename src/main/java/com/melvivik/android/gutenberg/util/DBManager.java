/*
 * Stores plain objects in SQLite by reflection, on top of SQLiteOpenHelper. The constructor opens
 * the database at once. On a new file onCreate runs the schema statements, and on a version change
 * onUpgrade hands over to the optional delegate. writeMultiple turns each object's public int,
 * float and String fields into ContentValues and stores them with replace. read runs a raw query
 * and builds one instance per row through makeFromDBCursor. Column names come from the field name
 * unless a PSNDBAnnotation gives one, and the isopen flag, set by open and cleared by close, gates
 * both directions.
 */
package com.melvivik.android.gutenberg.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class DBManager extends SQLiteOpenHelper {

	String dbName;
	/**
	 * CREATE statements that onCreate runs in array order; null means onCreate creates nothing.
	 */
	String[] schema;
	private static final int DATABASE_VERSION = 2;
	/**
	 * Called from onUpgrade; when null, a version rise leaves the existing tables as they are.
	 */
	private DatabaseUpgradeDelegate upgradeDelegate;
	
	boolean isopen;
	boolean created;
	String TAG = DBManager.class.getName();
	
	/*
	 * App OnUpgrade Interface.
	 * If your application needs to do it's own database upgrade stuff, make it use this class.
	 */
	public interface DatabaseUpgradeDelegate {
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}
	
	/*
	 * Initialize the DB Manager without a DB Schema. If created this way, no tables are created in onCreate,
	 * so the database {dbName} is expected to exist already.
	 */
	public DBManager(Context ctx, String dbName, int version) {
		this(ctx, dbName, null, version);
	}
	
	/*
	 * Main constructor, use this one.
	 * dbName is the name of the database.
	 * Schema is the SQL CREATE statements. 
	 */
	public DBManager(Context ctx, String dbName, String[] schema, DatabaseUpgradeDelegate delegate) {
		this(ctx, dbName, schema, 2, delegate);
	}
	public DBManager(Context ctx, String dbName, String[] schema, int version) {
		this(ctx, dbName, schema, version, null);
	}

	public DBManager(Context ctx, String dbName, String[] schema, int version, DatabaseUpgradeDelegate delegate) {
		// A null cursor factory means default cursors; SQLiteOpenHelper rejects a version below 1.
		super(ctx, dbName, null, version);
		this.dbName = dbName;
		this.schema = schema;
		this.upgradeDelegate = delegate;
		// schema and upgradeDelegate are assigned first because open reaches getWritableDatabase,
		// which can call onCreate or onUpgrade during construction.
		open();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (schema == null)
			return;
		if (!created) {
			for (int i = 0; i < schema.length; i++) {
				db.execSQL(schema[i]);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (upgradeDelegate != null)
			upgradeDelegate.onUpgrade(db, oldVersion, newVersion);
	}
	
	synchronized public void open() {
		
		// Repeat calls do nothing; the helper keeps the database it opened and hands the same
		// instance to later getWritableDatabase calls.
		if (isopen)
			return;
		SQLiteDatabase db = getWritableDatabase();
	
		isopen = true;
	}
	
	public boolean isOpen() {
		return isopen;
	}
	
	synchronized public void close() {
		if (isopen) {
			SQLiteDatabase db = getWritableDatabase();
			db.close();
			// Until open is called again, writeMultiple returns false and read returns null.
			isopen = false;
		}
	}
	
	synchronized public boolean write(Object obj, String tableName) {
		if (obj == null || tableName == null)
			return false;

		return this.writeMultiple(Arrays.asList(obj), tableName);
	}
	
	synchronized public boolean writeMultiple(List<? extends Object> array, String tableName) {
		if (!isopen)
			return false;
		
		// Checked against sqlite_master before any row is written, so a missing table writes
		// nothing and returns false.
		if (!doesTableExist(tableName)) {
			return false;
		}
		
		for (int i = 0; i < array.size(); i++) {
			Object obj = array.get(i);

			ContentValues cValues = createContentValuesForObject(obj);
			// replace is INSERT OR REPLACE: a row that clashes with an existing primary or unique
			// key overwrites it. Each row is its own statement, with no surrounding transaction.
			getWritableDatabase().replace(tableName, null, cValues);
		}
		return true;
	}
	
	private ContentValues createContentValuesForObject(Object obj) {
		// getFields returns public fields only, inherited ones included; non-public fields are
		// never stored.
		Field[] fields = obj.getClass().getFields();
		
		ContentValues cValues = new ContentValues();
		try {
			for (Field field : fields) {
				
				if (field.isAnnotationPresent(PSNDBAnnotation.class)) {
					PSNDBAnnotation annotation = field.getAnnotation(PSNDBAnnotation.class);
					if (annotation.ignoreField())
						continue;
					// Only primitive int, float and String fields are mapped; long, double,
					// boolean or boxed Integer fields are left out without notice.
					if (field.getType().equals(int.class)) {
						// The annotation default is UNASSIGNED, not "", so both "" and UNASSIGNED
						// mean "use the field name", as on the read side.
						if (annotation.columnName().equals("") || annotation.columnName().equals(PSNDBAnnotation.UNASSIGNED)) {
							cValues.put(field.getName(), (Integer)field.get(obj));
						} else {
							cValues.put(annotation.columnName(), (Integer)field.get(obj));
						}
					} else if (field.getType().equals(float.class)) {
						if (annotation.columnName().equals("") || annotation.columnName().equals(PSNDBAnnotation.UNASSIGNED)) {
							cValues.put(field.getName(), (Float)field.get(obj));
						} else {
							cValues.put(annotation.columnName(), (Float)field.get(obj));
						}
					} else if (field.getType().equals(String.class)) {
						String aString = (String)field.get(obj);
						if (aString != null) {
							aString.replace("'", "''");
						}
						
						if (annotation.columnName().equals("") || annotation.columnName().equals(PSNDBAnnotation.UNASSIGNED)) {
							cValues.put(field.getName(), aString);
						} else {
							cValues.put(annotation.columnName(), aString);
						}
					}
				} else {
					
					
					if (field.getType().equals(int.class)) {
						cValues.put(field.getName(), (Integer)field.get(obj));
					} else if (field.getType().equals(float.class)) {
						cValues.put(field.getName(), (Float)field.get(obj));
					} else if (field.getType().equals(String.class)) {
						cValues.put(field.getName(), (String)field.get(obj));
					}
				}
				
			}
		} catch (Exception e) {
			// A reflection failure ends the loop, and the values gathered before it are still
			// returned and written.
			e.printStackTrace();
		}
		return cValues;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	private <T> Object makeFromDBCursor(Cursor cursor, Class<T> cls) {
		
		Field[] fields = cls.getFields();
		Hashtable<String,Object> hash = new Hashtable<String,Object>();
		
		Object c = null;
		
		try {
			// Needs a no-argument constructor; if it is missing, the exception is swallowed and
			// null is returned, which read then drops.
			c = cls.getDeclaredConstructor().newInstance();
			for (Field field : fields) {
				String colName = field.getName();
				
				if (field.isAnnotationPresent(PSNDBAnnotation.class)) {
					PSNDBAnnotation annotation = (PSNDBAnnotation)field.getAnnotation(PSNDBAnnotation.class);
					if (!annotation.columnName().isEmpty() && !annotation.columnName().equals(PSNDBAnnotation.UNASSIGNED)) {
						colName = annotation.columnName();
					}
				}
				
				int columnIndex = cursor.getColumnIndex(colName);
				// Absent columns and SQL NULLs leave the field at its Java default, e.g. 0 for an
				// int.
				if (columnIndex == -1 || cursor.isNull(columnIndex)) {
					continue;
				}

				// The column's storage type, not the field's type, picks the getter. An INTEGER
				// column matched to a String field makes field.set throw; the catch below ends the
				// filling, and the partly filled object is still returned.
				int colType = cursor.getType(columnIndex);
				switch (colType) {
					case Cursor.FIELD_TYPE_INTEGER:
						field.set(c, cursor.getInt(columnIndex));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						field.set(c, cursor.getFloat(columnIndex));
						break;
					case Cursor.FIELD_TYPE_STRING:
					case Cursor.FIELD_TYPE_BLOB:
						field.set(c, cursor.getString(columnIndex));
						break;
					case Cursor.FIELD_TYPE_NULL:
					default:
						break;
				}

			}
		} catch (Exception e) {
			
		}
		
		return c;
	}
	
	synchronized public void execute(String statement) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(statement);
	}
	
	synchronized public ArrayList<Long> insert(ArrayList<ContentValues> valuesArray, String table) {
		SQLiteDatabase db = getWritableDatabase();
		// All rows go in one transaction. A failing insert returns -1 and is left out of ids, so
		// ids can be shorter than valuesArray and its positions need not line up with it.
		db.beginTransaction();
		long id = 0;
		ArrayList<Long> ids = new ArrayList<Long>();
		for (ContentValues values : valuesArray) {
			id = db.insert(table, "", values);
			if (id > 0)
				ids.add(id);
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		db.close();
		return ids;
	}
	
	/**
	 * Returns null when the manager is closed, when the query yields no rows, or when the query
	 * fails before the first row. An empty result set therefore gives null rather than an empty
	 * list.
	 */
	synchronized public <T> List<? extends Object> read(String query, String key, Class<T> c) {
		if (!isopen)
			return null;
		
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		ArrayList<Object> resultsArray = null;
		try {
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				resultsArray = new ArrayList<Object>();
				do {
					Object obj = this.makeFromDBCursor(cursor, c);
					if (obj != null)
						resultsArray.add(obj);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return resultsArray;
	}

	synchronized public int delete(String tableName, String whereClause, String[] whereArgs) {
		// Returns the number of rows removed; a null whereClause removes every row in the table.
		return this.getWritableDatabase().delete(tableName, whereClause, whereArgs);
	}
	
	synchronized public boolean doesTableExist(String tablename) {
		Cursor c = null;
		try {
			// The name is bound as a ? argument; any matching row in sqlite_master counts as
			// existing, and a query error is logged and gives false.
			c = getReadableDatabase().rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { tablename });
			if (c != null && c.getCount() > 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}
}
