/*
 * Exercises the hospital detail screen under Robolectric against a local HTTP server. Before each
 * test, stubs/monitor.txt is copied into a temporary folder, MonitorPS is started on a free port
 * and the JVM's HTTP proxy is pointed at it; apri then opens the screen with the same extras
 * MainActivity sends. Loading tests wait with Avvio.attendiCaricamento, then read the latest toast
 * and the eight count views. MonitorPS rereads its data file on every request, so a test can edit
 * the copy and refresh to see new counts. Stopping the server, or moving the proxy port to a
 * custom server, drives the failure toast.
 */
package com.fenrovo.prontosoccorsopuglia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.MonitorPS;

/**
 * Opens DettagliActivity as MainActivity does. Its fixed http URLs reach the stand-in
 * stubs/MonitorPS through http.proxyHost/http.proxyPort, serving a copy of stubs/monitor.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class DettagliActivityTest {
    /**
     * The folder is new for every test, so edits to the copied data never reach stubs/monitor.txt
     * or a later test.
     */
    @Rule
    public TemporaryFolder cartella = new TemporaryFolder();
    private Path dati;
    private MonitorPS monitor;

    @Before
    public void avviaMonitor() throws IOException {
        dati = cartella.getRoot().toPath().resolve("monitor.txt");
        Files.copy(Paths.get("stubs/monitor.txt"), dati, StandardCopyOption.REPLACE_EXISTING);
        // Port 0 lets the system choose a free port; porta() reports the chosen one, which the
        // proxy property below then uses.
        monitor = new MonitorPS(0, dati);
        // System properties last for the whole JVM, so every test relies on this method rewriting
        // both values; paginaDiAltraFormaMostraIlFallimento later overrides the port for its own
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(monitor.porta()));
    }

    @After
    public void fermaMonitor() {
        monitor.ferma();
    }

    /**
     * The intent carries "nome", the hospital name, and "id", the province tag as a string, as
     * MainActivity's click listener sends them. setup() drives create, start and resume, so the
     * screen is fully started when apri returns.
     */
    private DettagliActivity apri(String nome, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DettagliActivity.class)
                .putExtra("nome", nome).putExtra("id", id);
        return Robolectric.buildActivity(DettagliActivity.class, intent).setup().get();
    }

    private static String testo(DettagliActivity dettagli, int id) {
        return ((TextView)dettagli.findViewById(id)).getText().toString();
    }

    /**
     * Joins the eight count views in a fixed order: the first four belong to the waiting row and
     * the last four to the in-visit row, as the ND case in regoleDelNomeNellIntestazioneEND shows.
     */
    private static String conteggi(DettagliActivity dettagli) {
        int[] bottoni = {R.id.codRA, R.id.codGA, R.id.codVA, R.id.codBA, R.id.codRV, R.id.codGV, R.id.codVV, R.id.codBV};
        StringBuilder testi = new StringBuilder();
        for (int bottone : bottoni)
            testi.append(testo(dettagli, bottone)).append(' ');
        // trim drops the trailing space, so the result is eight tokens separated by single spaces,
        // e.g. "2 5 9 1 1 3 4 0".
        return testi.toString().trim();
    }

    @Test
    public void mostraNomeEIndirizzoDalDatabase() {
        DettagliActivity dettagli = apri("PO PERRINO", "4");
        assertEquals("PO PERRINO", dettagli.getSupportActionBar().getTitle());
        // The name view is expected to hold the name, the address and the city on three lines, all
        // taken from the database.
        assertEquals("PO PERRINO\nS.S. 7 per Mesagne\nBrindisi", testo(dettagli, R.id.nomeTextView));
    }

    @Test
    public void caricaIConteggiDellaProvincia() throws InterruptedException {
        DettagliActivity dettagli = apri("PO PERRINO", "4");
        // attendiCaricamento stops once the loading toast is replaced, or after 15 s. This
        // assertion therefore tells a successful load apart from a timeout that still shows the
        // loading toast.
        Avvio.attendiCaricamento();
        assertEquals("Caricamento riuscito", ShadowToast.getTextOfLatestToast());
        // The PERRINO line of the data file holds "2 5 9 1|1 3 4 0" (the same text
        // aggiornaMostraINuoviConteggi rewrites), so waiting counts come first and in-visit counts
        // second.
        assertEquals("2 5 9 1 1 3 4 0", conteggi(dettagli));
        assertEquals("In attesa", testo(dettagli, R.id.attesaTextView));
        assertEquals("In visita", testo(dettagli, R.id.visitaTextView));
        assertTrue(testo(dettagli, R.id.aggiornametoTextView).startsWith("Aggiornamento: "));
    }

    @Test
    public void regoleDelNomeNellIntestazioneEND() throws InterruptedException {
        // Only the table named exactly "AO POLICLINICO-BARI", not the OCULISTICO one after it.
        DettagliActivity policlinico = apri("AO POLICLINICO", "1");
        Avvio.attendiCaricamento();
        assertEquals("3 7 12 2 1 4 6 0", conteggi(policlinico));
        // Looked up as "PO VALLE D'ITRIA", whose waiting row says ND.
        DettagliActivity valle = apri("PO VALLE D ITRIA", "6");
        Avvio.attendiCaricamento();
        // The ND waiting row becomes four dashes, and its label gains " ND"; the in-visit row
        // still shows numbers.
        assertEquals("- - - - 0 1 3 1", conteggi(valle));
        assertEquals("In attesa ND", testo(valle, R.id.attesaTextView));
    }

    @Test
    public void caricamentoFallito() throws InterruptedException {
        // With the server stopped, the request cannot connect. @After stops it a second time.
        monitor.ferma();
        apri("PO PERRINO", "4");
        Avvio.attendiCaricamento();
        assertEquals("Qualcosa è andato storto riprova", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paginaDiAltraFormaMostraIlFallimento() throws Exception {
        // A 200 page with fewer than four divs, then one whose table has no body.
        String[] pagine = {"<div>Sito in manutenzione</div>",
                "<div></div><div></div><div></div><div>Aggiornamento</div><div class=\"table_container\"><table><thead><tr><th>PO PERRINO</th></tr></thead></table></div>"};
        // Both pages are served with status 200, so the failure toast has to come from reading the
        // page, not from the HTTP status.
        for (String pagina : pagine) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", scambio -> {
                byte[] corpo = pagina.getBytes(StandardCharsets.UTF_8);
                scambio.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                scambio.sendResponseHeaders(200, corpo.length);
                scambio.getResponseBody().write(corpo);
                scambio.close();
            });
            server.start();
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            apri("PO PERRINO", "4");
            Avvio.attendiCaricamento();
            // The server is stopped before the assertion, but the toast was already recorded
            // during the wait.
            server.stop(0);
            assertEquals("Qualcosa è andato storto riprova", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aggiornaMostraINuoviConteggi() throws Exception {
        DettagliActivity dettagli = apri("PO PERRINO", "4");
        Avvio.attendiCaricamento();
        // The replacement targets PERRINO's exact count text. If that text were absent, the file
        // would stay the same and the final assertion would fail, rather than the test passing
        // unchanged.
        Files.writeString(dati, Files.readString(dati).replace("2 5 9 1|1 3 4 0", "6 0 2 8|3 1 1 1"));
        // The refresh menu item starts a second load, which reads the rewritten file.
        shadowOf(dettagli).clickMenuItem(R.id.refesh);
        Avvio.attendiCaricamento();
        assertEquals("6 0 2 8 3 1 1 1", conteggi(dettagli));
    }

    @Test
    public void navigaConGoogleMapsSeInstallata() {
        DettagliActivity dettagli = apri("PO PERRINO", "4");
        // No maps package is installed yet, so the first tap gives the install toast instead of
        // starting an activity.
        shadowOf(dettagli).clickMenuItem(R.id.go);
        assertEquals("Per avere questa funzionalità installa Google Maps", ShadowToast.getTextOfLatestToast());
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // After this, Robolectric's package manager reports the maps package as installed, so the
        // second tap should start navigation to the stored coordinates.
        shadowOf(dettagli.getPackageManager()).installPackage(maps);
        shadowOf(dettagli).clickMenuItem(R.id.go);
        Intent intent = shadowOf(dettagli).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("google.navigation:q=40.624914, 17.913884", intent.getDataString());
        assertEquals("com.google.android.apps.maps", intent.getPackage());
    }

    @Test
    public void frecciaSuTornaAllElenco() {
        DettagliActivity dettagli = apri("PO PERRINO", "4");
        // android.R.id.home is the action bar's Up arrow; it is expected to finish the screen and
        // return to the list.
        shadowOf(dettagli).clickMenuItem(android.R.id.home);
        assertTrue(dettagli.isFinishing());
    }
}
