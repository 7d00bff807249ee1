/*
 * Manages a local SQLite database with one user table of login and password rows. Saving appends a
 * row and clearing deletes them all.
 */
package kz.welnorex.mobileapps.grandprix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	DBHelper(Context context) {
		// Schema version 1; raising this number triggers onUpgrade.
		super(context, "timedjinn.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user (id integer primary key not null, login text, pass text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored row and recreates the empty table.
		db.execSQL("drop table if exists user");
		onCreate(db);
	}
	
	public void SaveUserData(String login, String pass) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The id column is left out, so SQLite assigns it. Repeated saves add more rows unless
		// ClearUserData runs first.
		db.execSQL("insert into user (login, pass) values (?, ?)", new Object[]{login, pass});
		
	}
	
	public void ClearUserData() {
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.execSQL("delete from user");
		
	}

}
