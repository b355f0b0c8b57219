/*
 * Creates and opens the local SQLite file "mehandi_video.db" with five tables and offers simple
 * read, insert, update and delete calls over them. Each data method first stores
 * getWritableDatabase() in the static db field, and close() closes whatever handle that field
 * holds last. getInstance keeps one helper built on the application context. Returned cursors stay
 * open, and the caller must close them. A version change drops every table and recreates them
 * empty.
 */
package in.co.brabevan.mehndi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Static, so one handle is shared by all instances and close() closes the latest one opened.
	 */
	static SQLiteDatabase db;
	private static DatabaseHelper mInstance = null;
	
	public DatabaseHelper(Context context)
    {
        super(context, "mehandi_video.db", null, 7 );
    }
	
	public static DatabaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
        	// Uses the application context so that the kept instance does not hold on to an
        	// activity.
        	mInstance = new DatabaseHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }
	/**
	 * Returns the number of rows changed, widened to long.
	 */
	public long UpdateData(String strTable, ContentValues values, String whereClause,String[] whereArgs) {
        db = this.getWritableDatabase();
        long res = db.update(strTable, values, whereClause, null);
        return res;
    }
	public long InsertData(String strTable, ContentValues values, String colms){
    	db = this.getWritableDatabase();
      	// Returns the new row id, or -1 if the insert fails. colms is the null-column hack, used
      	// only when values is empty.
      	return db.insert(strTable, colms, values);
    }
	@Override
    public void close() {
        if (db != null) {
            db.close();
        }
    }
	public void open()
	{
		db = this.getWritableDatabase();
	}


	/**
	 * Returns an open cursor over all rows; the caller owns it and must close it.
	 */
	public Cursor getAppDetailTableData()
	{
		db = this.getWritableDatabase(); 
		String query="SELECT * FROM App_Detail";
		Cursor c=db.rawQuery(query, null);
		return c;
	}
	/**
	 * Deletes every row of App_Detail.
	 */
	public void getBarrelDeleteColumnData()
	{
		db = this.getWritableDatabase(); 
		String query = "DELETE FROM App_Detail";
		db.execSQL(query);
	}
	
	
	public Cursor get_sticko_data_by_category()
	{
		db = this.getWritableDatabase(); 
		String query = "SELECT * FROM Sticko_Detail ORDER BY guid DESC";
		Cursor c=db.rawQuery(query, null);
		return c;
	}
	
	/**
	 * Returns the largest guid in Sticko_Detail, read from the first row of a descending sort, or
	 * 0 when the table is empty. Unlike the other readers, it closes its own cursor.
	 */
	public int get_sticko_data_guid_by_category() 
	{ 
		db = this.getWritableDatabase(); 
		int guid = 0; 
		String selectQuery = "SELECT * from Sticko_Detail"; 
		selectQuery = selectQuery + " ORDER BY guid DESC";  
		Cursor cursor = db.rawQuery(selectQuery, null); 
		if (cursor.moveToFirst()) 
		{ 
			guid = cursor.getInt(cursor 
				.getColumnIndex("guid")); 
		} 
		cursor.close(); 

		return guid;     
	}
	
	public Cursor getDefaultRateUsInfo()
	{
		db = this.getWritableDatabase(); 
		Cursor c = db.rawQuery("select * from Rate_Us", null);
		return c;
	}
	
	public Cursor getDefaultCategoryInfo()
	{
		db = this.getWritableDatabase(); 
		Cursor c = db.rawQuery("select * from Table_ChangeCategory", null);
		return c;
	}
	
	/**
	 * Runs only when the database file does not exist yet, and builds all five tables empty.
	 */
	@Override
    public void onCreate(SQLiteDatabase db) 
    {   
		db.execSQL("CREATE TABLE Sticko_Detail(guid INTEGER UNIQUE, title VARCHAR, imgurl VARCHAR, imgname VARCHAR, posted_by INTEGER)");
		db.execSQL("CREATE TABLE Rate_Us(id INTEGER PRIMARY KEY AUTOINCREMENT, rated Text)");
		db.execSQL("CREATE TABLE Table_ChangeCategory(id INTEGER PRIMARY KEY AUTOINCREMENT, category Text)");
		db.execSQL("CREATE TABLE App_Detail(guid INTEGER UNIQUE, title VARCHAR, pakage VARCHAR, ad_text VARCHAR, imgurl VARCHAR)");
		db.execSQL("CREATE TABLE User(id INTEGER PRIMARY KEY AUTOINCREMENT, displayName VARCHAR, username VARCHAR, status VARCHAR)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops these five tables with their rows and then runs onCreate.
		db.execSQL("DROP TABLE IF EXISTS Sticko_Detail");
		db.execSQL("DROP TABLE IF EXISTS Rate_Us");
		db.execSQL("DROP TABLE IF EXISTS Table_ChangeCategory");
		db.execSQL("DROP TABLE IF EXISTS App_Detail");
		db.execSQL("DROP TABLE IF EXISTS User");
		onCreate(db);
	}
}
