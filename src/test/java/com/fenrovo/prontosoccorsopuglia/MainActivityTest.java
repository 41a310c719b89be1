/*
 * Checks the launcher list built from the bundled database, and the intent a tap on a row sends to
 * the detail screen.
 */
package com.fenrovo.prontosoccorsopuglia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void elencaTuttiGliOspedaliDelDatabase() {
        ListView lista = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.listaOspedali);
        // 41 matches the row count OspedaliDbTest expects; the first and last names pin the order
        // in which the query returns the rows.
        assertEquals(41, lista.getCount());
        assertEquals("OCULISTICO-AO POLICLINICO", lista.getItemAtPosition(0));
        assertEquals("PO M.GIANNUZZI", lista.getItemAtPosition(40));
    }

    @Test
    public void toccoApreDettagliConNomeEProvincia() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView lista = main.findViewById(R.id.listaOspedali);
        // Row 23 is PO PERRINO. The view argument may be null because the listener uses only the
        // position.
        lista.performItemClick(null, 23, 23);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DettagliActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PO PERRINO", intent.getStringExtra("nome"));
        // "id" carries the hospital's province tag, not its list position.
        assertEquals("4", intent.getStringExtra("id"));
    }
}
