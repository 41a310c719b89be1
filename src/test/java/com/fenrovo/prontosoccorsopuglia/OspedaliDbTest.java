/*
 * Tests the database helper, the adapter and Ospedale directly, with no activity: an upgrade
 * resets the table to its shipped rows, lookups by name need an exact match, and coordinates are
 * read back as numbers.
 */
package com.fenrovo.prontosoccorsopuglia;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovo.prontosoccorsopuglia.db.DatabaseHelper;
import com.fenrovo.prontosoccorsopuglia.db.DbAdapter;
import com.fenrovo.prontosoccorsopuglia.entity.Ospedale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OspedaliDbTest {

    @Test
    public void onUpgradeRicaricaSoloLeRigheIniziali() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // This adds a 42nd row on top of the 41 shipped ones. The coordinates are given as one
        // "lat, lon" string and the tag as a string, in the column order of the table.
        db.execSQL("INSERT INTO ospedali VALUES (?, ?, ?, ?, ?)", new Object[] {"PO NUOVO", "Via Roma", "Bari", "41.1, 16.8", "1"});
        // onUpgrade is called directly with versions 1 to 2, instead of by opening a newer
        // database version. The count of 41 afterwards shows the added row is dropped.
        helper.onUpgrade(db, 1, 2);
        assertEquals(41, DatabaseUtils.queryNumEntries(db, "ospedali"));
        helper.close();
    }

    @Test
    public void prendiOspedaleVuoleIlNomeEsatto() {
        DbAdapter dbAdapter = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        // "PO PERRIN" is a prefix of a real name and matches nothing, so the lookup is an exact
        // comparison, not a pattern match.
        assertEquals(0, dbAdapter.prendiOspedale("PO PERRIN").getCount());
        dbAdapter.close();
    }

    @Test
    public void coordinateComeNumeri() {
        DbAdapter dbAdapter = new DbAdapter(RuntimeEnvironment.getApplication()).open();
        Cursor cursor = dbAdapter.prendiOspedale("PO PERRINO");
        cursor.moveToNext();
        Ospedale ospedale = new Ospedale(cursor);
        // Delta 0 demands the exact values; the same pair appears in the navigation URI checked in
        // DettagliActivityTest.
        assertEquals(40.624914, ospedale.getLat(), 0);
        assertEquals(17.913884, ospedale.getLon(), 0);
        dbAdapter.close();
    }
}
