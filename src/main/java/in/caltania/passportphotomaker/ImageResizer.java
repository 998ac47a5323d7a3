/*
 * Stores size templates in one SQLite table that is created on first open at schema version 1, one
 * row per ResizeRequest. toValues writes every column except id, so inserts always get a fresh
 * AUTOINCREMENT key and updates never change the key. getAll rebuilds requests by column position,
 * so the column order in onCreate must stay in step with the ResizeRequest constructor's argument
 * order. Each public method opens the helper's database on demand, so no call order is needed
 * after construction.
 */
package in.caltania.passportphotomaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.ResizeRequest;

/**
 * The size template database: one table, one row a template. resize() saves a template: a request
 * whose id names a stored row updates that row, any other is added as a new template.
 */
public class ImageResizer extends SQLiteOpenHelper {

	private static final String TABLE = "templates";

	public ImageResizer(Context context) {
		// No cursor factory is given, and the version is 1: onCreate runs only for a file without
		// a schema, and a higher number would lead to onUpgrade.
		super(context, "templates.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
				+ " width INTEGER, height INTEGER, minsize INTEGER, maxsize INTEGER,"
				+ " ndflag INTEGER, headerflag INTEGER, unittype INTEGER,"
				+ " widthcm REAL, heightcm REAL)");
	}

	/**
	 * Left empty, so a version change keeps the existing table and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public int count() {
		// The long row count is narrowed to int.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
	}

	public void insert(ResizeRequest request) {
		getWritableDatabase().insert(TABLE, null, toValues(request));
	}

	public void resize(ResizeRequest request) {
		// An id of 0 skips the update. Otherwise update returns the number of rows it changed, and
		// 0 (no row with that id) falls through to insert, which stores the template under a new
		// id, not the requested one.
		if (request.getId() == 0
				|| getWritableDatabase().update(TABLE, toValues(request), "id = ?",
						new String[] { String.valueOf(request.getId()) }) == 0) {
			insert(request);
		}
	}

	public List<ResizeRequest> getAll() {
		List<ResizeRequest> list = new ArrayList<ResizeRequest>();
		// Passing null for the columns returns every column in table order, which the positional
		// getters below rely on; ordering by id lists templates in the order they were created.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null,
				null, "id");
		try {
			while (c.moveToNext()) {
				list.add(new ResizeRequest(c.getInt(0), c.getString(1), c.getInt(2),
						c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6),
						c.getInt(7), c.getInt(8), c.getDouble(9), c.getDouble(10)));
			}
		} finally {
			// Closed in finally so that a failing getter still releases the cursor.
			c.close();
		}
		return list;
	}

	private static ContentValues toValues(ResizeRequest r) {
		ContentValues v = new ContentValues();
		v.put("name", r.getName());
		v.put("width", r.getWidth());
		v.put("height", r.getHeight());
		v.put("minsize", r.getMinSize());
		v.put("maxsize", r.getMaxSize());
		v.put("ndflag", r.getNdFlag());
		v.put("headerflag", r.getHeaderFlag());
		v.put("unittype", r.getUnitType());
		v.put("widthcm", r.getWidthCm());
		v.put("heightcm", r.getHeightCm());
		return v;
	}
}
