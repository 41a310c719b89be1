/*
 * Gives callers access to the hospital table. open() obtains a writable database through
 * DatabaseHelper, the two queries return cursors over that database, and close() releases it.
 * open() has to run before either query, because database is assigned only there.
 */
package com.fenrovo.prontosoccorsopuglia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapter {
	
	// Column names
		public static final String NOME = "Nome";
		public static final String INDIRIZZO = "Indirizzo";
		public static final String CITTA = "Città";
		public static final String COORDINATE = "Coordinate";
		public static final String TAG = "Tag";
		
		private DatabaseHelper dbHelper;
		private SQLiteDatabase database;
		private Context context;
		private static final String DB_TABLE = "ospedali";		
		
		public DbAdapter(Context context) {
			this.context = context;
		}
	
public DbAdapter open() throws SQLException {
	dbHelper = new DatabaseHelper(context);
	database = dbHelper.getWritableDatabase();

	return this;
}

public void close() {
	dbHelper.close();
}

/**
 * With no selection and no ORDER BY, this returns every row in an unspecified order. Cursor
 * columns 0 to 4 follow the listed projection.
 */
public Cursor prendiTutti() {
	return database.query(DB_TABLE, new String[] {NOME, INDIRIZZO, CITTA,
												COORDINATE, TAG}, 
												null, null, null, null, null);
}

public Cursor prendiOspedale ( String nomeOspedale ) {
	
	// Exact match on Nome through a bound argument, so quotes in the name need no escaping. SQLite
	// compares case-sensitively by default, and a name with no match yields an empty cursor.
	return database.query(DB_TABLE, 
			new String[] {NOME, INDIRIZZO, CITTA,
				COORDINATE, TAG}, NOME + " = ?", new String[] {String.valueOf(nomeOspedale)}, null, null, null);
}
}
