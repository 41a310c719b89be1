package com.fenrovo.prontosoccorsopuglia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on this machine, not a test (Surefire runs it only by name): launches the
 * launcher activity under Robolectric and prints its title and rows. With -Dospedale=<name> it
 * taps that row, opens DettagliActivity with the intent that MainActivity sent, waits for the live
 * counts (-Dhttp.proxyHost/-Dhttp.proxyPort point at stubs/MonitorPS) and prints the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Avvio {

    @Test
    public void avvia() throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView lista = main.findViewById(R.id.listaOspedali);
        System.out.println("== " + main.getTitle());
        String nome = System.getProperty("ospedale");
        int posizione = -1;
        for (int i = 0; i < lista.getCount(); i++) {
            System.out.println(lista.getItemAtPosition(i));
            if (lista.getItemAtPosition(i).equals(nome))
                posizione = i;
        }
        if (nome == null)
            return;
        if (posizione < 0)
            throw new IllegalArgumentException("No row named " + nome);
        lista.performItemClick(null, posizione, posizione);
        Intent intent = shadowOf(main).getNextStartedActivity();
        DettagliActivity dettagli = Robolectric.buildActivity(DettagliActivity.class, intent).setup().get();
        attendiCaricamento();
        System.out.println("\n== " + dettagli.getSupportActionBar().getTitle());
        System.out.print(testi(dettagli.findViewById(android.R.id.content)));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * The fetch runs on AsyncTask's own thread and hands its results to the main looper, so this
     * runs that looper until the last toast is no longer the one that starts a load.
     */
    static void attendiCaricamento() throws InterruptedException {
        long fine = System.currentTimeMillis() + 15 * 1000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while ("Caricamento dati in corso".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < fine);
    }

    // One line per text view; the views of a horizontal row share a line.
    private static String testi(View view) {
        if (view instanceof TextView)
            return ((TextView)view).getText().toString();
        ViewGroup gruppo = (ViewGroup)view;
        boolean riga = gruppo instanceof LinearLayout && ((LinearLayout)gruppo).getOrientation() == LinearLayout.HORIZONTAL;
        StringBuilder testo = new StringBuilder();
        for (int i = 0; i < gruppo.getChildCount(); i++) {
            String figlio = testi(gruppo.getChildAt(i));
            testo.append(figlio).append(riga ? "  " : figlio.endsWith("\n") ? "" : "\n");
        }
        return riga ? testo.toString().trim() + "\n" : testo.toString();
    }
}
