/*
 * Creates and seeds the SQLite file holding one table of hospitals, each with a name, street
 * address, city, a latitude-longitude pair and a group tag. Android's SQLiteOpenHelper calls
 * onCreate the first time the file is opened, which runs the table definition and then one
 * multi-row INSERT with fixed rows. onUpgrade drops the table and repeats the same two steps. The
 * column names here have to match the constants in DbAdapter, which opens the database through
 * this helper and queries it.
 */
package com.fenrovo.prontosoccorsopuglia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Android stores the database under this file name in the app's private databases directory.
	 */
	private static final String DATABASE_NAME = "Ospedali.db";
	/**
	 * Raising this number is how changed seed rows reach an existing install: onCreate runs only
	 * when the file does not exist yet, while a higher version makes the framework call onUpgrade,
	 * which rebuilds the table.
	 */
	private static final int DATABASE_VERSION = 1;
	// Database creation sql statement
	private static final String DATABASE_CREATE = 	"CREATE TABLE \"ospedali\" ("
														+"\n"+"	`Nome`	TEXT NOT NULL,"
														+"\n"+"	`Indirizzo`	TEXT NOT NULL,"
														+"\n"+"	`Città`	TEXT NOT NULL,"
														+"\n"+"	`Coordinate`	TEXT NOT NULL,"
														+"\n"+"	`Tag`	TEXT"
														+"\n"+");"
														;
/**
 * Built as a single INSERT with one VALUES tuple per hospital, because execSQL runs only one
 * statement per call. Coordinate is text of the form 'latitude, longitude', so '41.112034,
 * 16.861899' means latitude 41.112034 and longitude 16.861899, and reading code has to split on
 * the comma. Tag holds a digit from '1' to '6' that rows in the same province group share. An
 * apostrophe inside a value is doubled, as in 'Vicolo I Sant''Elia'.
 */
private static final String OSPEDALI = ""
								+ "INSERT INTO `ospedali` VALUES ('OCULISTICO-AO POLICLINICO','Piazza Giulio Cesare, 11','Bari','41.112034, 16.861899','1'),\n"						// Bari
								+ " ('OSTETRICIA E GINECOLOGIA-AO POLICLINICO','Piazza Giulio Cesare, 11','Bari','41.113287, 16.858370','1'),\n"						// Bari
								+ " ('PO SAN PAOLO','Contrada Capo Scardicchio','Bari','41.118849, 16.780709','1'),\n"							// Bari
								+ " ('PO DI VENERE','Via Ospedale di Venere, 1','Bari','41.076420, 16.862459','1'),\n"							// Bari
								+ " ('OSP. GIOVANNI XXIII','Via Giovanni Amendola, 207','Bari','41.098607, 16.887134','1'),\n"				// Bari
								+ " ('PLESSO TRIGGIANO','Via Aldo Moro, 32','Triggiano','41.066629, 16.926918','1'),\n"
								+ " ('PLESSO MOLFETTA','Strada Provinciale per Terlizzi','Molfetta','41.191890, 16.591512','1'),\n"
								+ " ('PLESSO TERLIZZI','Via Pasquale Fiore, 135','Terlizzi','41.131573, 16.535396','1'),\n"
								+ " ('PLESSO CORATO','Via Ruvo, 108','Corato','41.146556, 16.424717','1'),\n"
								+ " ('PO S. MARIA DEGLI ANGELI','Via Cappuccini, 7','Putignano','40.851866, 17.118126','1'),\n"
								+ " ('PO S. GIACOMO','Largo Simone Veneziani, 21','Monopoli','40.948804, 17.296125','1'),\n"
								+ " ('PO ALTAMURA','SS. 96 ALTAMURA - GRAVINA IN PUGLIA KM. 73,800','Altamura','40.820040, 16.469264','1'),\n"
								+ " ('AO POLICLINICO','Piazza Giulio Cesare, 11','Bari','41.111783, 16.859303','1'),\n"	            
								+ " ('OSPEDALI RIUNITI','Via L. Pinto, 1','Foggia','41.455980, 15.525175','2'),\n"							// Foggia
								+ " ('PLESSO SAN SEVERO','Viale due Giugno','San Severo','41.690656, 15.386173','2'),\n"					// Foggia
								+ " ('PO G. TATARELLA','Via Trinitapoli','Cerignola','41.272326, 15.918450','2'),\n"						// Foggia
								+ " ('PO DE LELLIS','Via Isonzo, 1','Manfredonia','41.633185, 15.919013','2'),\n"							// Foggia
							    + " ('PLESSO LUCERA','Viale F. Lastaria','Lucera','41.513552, 15.331225','2'),\n"							// Foggia
								+ " ('PO DIMICCOLI','Viale Ippocrate, 15','Barletta','41.313741, 16.254635','3'),\n"						// BAT
								+ " ('PO L. BONOMO','Viale Istria','Andria','41.229631, 16.303789','3'),\n"									// BAT
								+ " ('PLESSO TRANI','Viale Padre Pio','Trani','41.266873, 16.429388','3'),\n"								// BAT
								+ " ('PO BISCEGLIE','Via G. Bovio, 279/A','Bisceglie','41.242440, 16.488746','3'),\n"						// BAT		
								+ " ('PLESSO CANOSA','Via Giovanni Bovio, 81','Canosa di Puglia','41.226446, 16.072437','3'),\n"				// BAT
								+ " ('PO PERRINO','S.S. 7 per Mesagne','Brindisi','40.624914, 17.913884','4'),\n" 							// Brindisi
								+ " ('PO FRANCAVILLA FONTANA','Via Monsig. Armando Franco','Francavilla Fontana','40.539645, 17.578458','4'),\n"	 //	Brindisi
								+ " ('PO OSTUNI','Via Villafranca, 0','Ostuni','40.725906, 17.574669','4'),\n"								// Brindisi									
								+ " ('PLESSO SAN PIETRO VERNOTICO','Via Lecce, 246 ','San Pietro Vernotico','40.479694, 18.005684','4'),\n"	// Brindisi
								+ " ('PLESSO FASANO','Via nazionale dei Trulli, 95/A','Fasano','40.832553, 17.356679','4'),\n"
								+ " ('PLESSO MESAGNE','Via Panareo, 8','Mesagne','40.555901, 17.812869','4'),\n"							// Brindisi	
								+ " ('PO V. FAZZI','PIAZZA FILIPPO MURATORE ','Lecce','40.329436, 18.158268','5'),\n"						// Lecce
								+ " ('PO S. GIUSEPPE','Via Carmiano','Copertino','40.278635, 18.045851','5'),\n"							// Lecce
								+ " ('PO S. CATERINA N.','VIA ROMA','Galatina','40.176221, 18.158464','5'),\n"								// Lecce
								+ " ('PO I. VERIS DELLI PONTI','Via Giuseppina Delli Ponti,','Scorrano','40.093967, 18.300999','5'),\n"		// Lecce
								+ " ('PO F. FERRARI','VIA CIRCONVALLAZIONE','Casarano','40.018270, 18.157380','5'),\n"						// Lecce
								+ " ('PO S. CUORE DI GESU','Strada Provinciale Per Alezio','Gallipoli','40.056592, 18.014731','5'),\n"		// Lecce
								+ " ('POC STABILIMENTO SS. ANNUNZIATA','Via Francesco Bruno, 1','Taranto','40.463150, 17.248735','6'),\n"	// Taranto							
								+ " ('POC STABILIMENTO MOSCATI','VIA PER MARTINA FRANCA','Statte','40.538645, 17.276733','6'),\n"			// Taranto
								+ " ('PO VALLE D ITRIA','Piazza San Francesco di Paola','Martina Franca ','40.705656, 17.343472','6'),\n"	// Taranto
								+ " ('PO CASTELLANETA','Via del Mercato, 1','Castellaneta','40.634127, 16.934794','6'),\n"					// Taranto
								+ " ('PO S.MARCO','Vicolo I Sant''Elia','Grottaglie','40.539002, 17.426077','6'),\n"						// Taranto
								+ " ('PO M.GIANNUZZI','Piazza Giannuzzi Marianna, 1','Manduria','40.402726, 17.640508','6');\n";				// Taranto


public DatabaseHelper(Context context) {
	// A null cursor factory selects the default cursors; the file itself is not opened until
	// getReadableDatabase or getWritableDatabase is called.
	super(context, DATABASE_NAME, null, DATABASE_VERSION);
}

@Override
public void onCreate(SQLiteDatabase database) {

	// The table is created first because the INSERT that follows fails if the table does not
	// exist.
	database.execSQL(DATABASE_CREATE);
	database.execSQL(OSPEDALI);
}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// Every stored row is discarded and the table is rebuilt from the constants alone, so any row
	// that is not in OSPEDALI is lost when the version rises.
	db.execSQL("DROP TABLE IF EXISTS ospedali");
	onCreate(db);
}

}
