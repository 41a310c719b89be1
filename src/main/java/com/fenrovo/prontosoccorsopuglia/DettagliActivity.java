/*
 * Shows one entry named by the "nome" extra: its name, address and city come from the local
 * database, and its waiting and visit figures are scraped from a web page. onCreate reads the
 * "nome" and "id" extras, starts the background task servizio, binds the views and loads the
 * matching database row through DbAdapter; onDestroy closes that cursor and adapter. servizio
 * picks a page address from id, downloads the page with Jsoup, finds the table whose header
 * matches the name, and posts the parsed texts to the TextViews and Buttons on the UI thread. The
 * options menu reloads the data, or starts navigation to the stored coordinates when Google Maps
 * is installed.
 */
package com.fenrovo.prontosoccorsopuglia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.prontosoccorsopuglia.db.DbAdapter;
import com.fenrovo.prontosoccorsopuglia.entity.Ospedale;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DettagliActivity extends AppCompatActivity {
    private TextView nome, aggiornamento, visita, attesa;
    /**
     * The task writes the four ...A buttons from the first table row and the four ...V buttons
     * from the second.
     */
    private Button codRV,codGV,codVV,codBV, codRA,codGA,codVA,codBA;
    private DbAdapter dbAdapter;
    private Cursor cursor;
    /**
     * Holds the last row returned by prendiOspedale; its coordinates feed the navigation menu
     * action.
     */
    private Ospedale ospedale;
    /**
     * nomeO is the action-bar title and the lookup key for both the database and the web table; id
     * chooses which page the task downloads.
     */
    private String nomeO, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettagli);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        nomeO = bundle.getString("nome");
        id = bundle.getString("id");
        // A new task instance is created on every load because an AsyncTask can be executed only
        // once; the refresh menu item does the same.
        new servizio().execute();
        getSupportActionBar().setTitle(nomeO);
        nome = findViewById(R.id.nomeTextView);
        visita = findViewById(R.id.visitaTextView);
        attesa = findViewById(R.id.attesaTextView);
        aggiornamento  = findViewById(R.id.aggiornametoTextView);
        codRA = findViewById(R.id.codRA);
        codVA = findViewById(R.id.codVA);
        codGA = findViewById(R.id.codGA);
        codBA = findViewById(R.id.codBA);
        codRV = findViewById(R.id.codRV);
        codGV = findViewById(R.id.codGV);
        codVV = findViewById(R.id.codVV);
        codBV = findViewById(R.id.codBV);
        dbAdapter = new DbAdapter(this);
        // The adapter must be opened before prendiOspedale is queried, and it stays open until
        // onDestroy.
        dbAdapter.open();
        cursor = dbAdapter.prendiOspedale(nomeO);
        // If several rows match, the last one wins; at least one row must match, because the next
        // statement reads ospedale straight away.
        while (cursor.moveToNext())
            ospedale= new Ospedale(cursor);
        nome.setText(nomeO+"\n"+ospedale.getIndirizzo()+"\n"+ospedale.getCitta());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor and the adapter opened in onCreate.
        cursor.close();
        dbAdapter.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dettagli, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the selection always counts as handled here.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else if (item.getItemId() == R.id.go) {
            if(isGoogleMapsInstalled())
                navigate(ospedale.getCoordinate());
            else
                Toast.makeText(getApplicationContext(), "Per avere questa funzionalità installa Google Maps", Toast.LENGTH_SHORT).show();
        }else if (item.getItemId() == R.id.refesh)
            new servizio().execute();
        return true;
    }

    private void navigate(String places) {
        // Builds a navigation URI from the coordinates string, and setPackage limits the intent to
        // the Maps app, which the caller checks for first.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + places);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    public boolean isGoogleMapsInstalled() {
        boolean installata ;
        try {
            // A NameNotFoundException from this lookup means the package is not installed.
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            installata= true;
        }
        catch(PackageManager.NameNotFoundException e) {
            installata=false;
        }
        return installata;
    }

    /**
     * Runs the download and parsing off the main thread, then reports success or failure with a
     * toast in onPostExecute.
     */
    private class servizio extends AsyncTask<Void, Void,Void> {
        private static final String bari = "http://www.sanita.puglia.it/monitorpo/aslba/monitorps-web/monitorps/monitorPSperASL.do?codNazionale=160114",
                bat = "http://www.sanita.puglia.it/monitorpo/aslbt/monitorps-web/monitorps/monitorPSperASL.do?codNazionale=160113",
                brindisi = "http://www.sanita.puglia.it/monitorpo/aslbr/monitorps-web/monitorps/monitorPSperASL.do?codNazionale=160106",
                lecce = "http://www.sanita.puglia.it/monitorpo/aslle/monitorps-web/monitorps/monitorPSperASL.do?codNazionale=160116",
                foggia = "http://www.sanita.puglia.it/monitorpo/aslfg/monitorps-web/monitorps/monitorPSperASL.do?codNazionale=160115",
                taranto = "http://www.sanita.puglia.it/monitorpo/aslta/monitorps-web/monitorps/monitorPSperASL.do?codNazionale=160112";
        /**
         * eseguito is set only after the whole parse finishes; uguaglianza switches confronto from
         * substring matching to exact matching.
         */
        private boolean eseguito = false, uguaglianza=false;
        /**
         * nomeT is copied from nomeO when the task is created, so the edits in onPreExecute never
         * change the title or the database key.
         */
        private String nomeT = nomeO;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(getApplicationContext(), "Caricamento dati in corso", Toast.LENGTH_SHORT).show();
            // For example, "AO POLICLINICO" becomes "AO POLICLINICO-BARI" and must then equal the
            // table header exactly, ignoring case; "PO VALLE D ITRIA" gains its apostrophe, and
            // any other name is matched as a substring.
            if (nomeT.equalsIgnoreCase("AO POLICLINICO")) {
                nomeT += "-BARI";
                uguaglianza=true;
            } else if (nomeT.equalsIgnoreCase("PO VALLE D ITRIA"))
                nomeT = "PO VALLE D'ITRIA";
        }

        // exact match (ignoring case) when uguaglianza is set, substring match otherwise
        private boolean confronto (String testo, String ricerca, boolean uguaglianza) {
            return uguaglianza ? testo.equalsIgnoreCase(ricerca) : testo.contains(ricerca);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String url;
            // Ids "1" to "5" select their pages; any other value, including null-free unknown
            // ones, falls through to the taranto address.
            if (id.equals("1"))
                url = bari;
            else if (id.equals("2"))
                url = foggia;
            else if (id.equals("3"))
                url = bat;
            else if (id.equals("4"))
                url=brindisi;
            else if (id.equals("5"))
                url=lecce;
            else
                url=taranto;
            try {
                // Waits at most 10 s (10 * 1000 ms). On an IOException, or a page of another layout,
                // eseguito stays false and the failure toast is shown.
                Document document = Jsoup.connect(url).timeout(10 * 1000).get();
                prendiAggiornamento(document);
                // Every matching table is parsed in page order, so when a substring matches
                // several headers, the later writes overwrite the earlier ones.
                Elements tabelle = document.select("div.table_container");
                for(Element tabella:tabelle) {
                    if (confronto(tabella.select("th").text(), nomeT, uguaglianza)) {
                        // Both parsers receive the table's first tbody; the waiting figures come
                        // from its first row and the visit figures from its second.
                        prendiPazientiAttesa(tabella.select("tbody").first());
                        prendiPazientiVisita(tabella.select("tbody").first());
                    }
                }
                // Reached only when the fetch and the parsing completed without an exception.
                eseguito=true;
            } catch (IOException | IndexOutOfBoundsException | NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The toast reflects only whether the fetch and parse completed, not whether any table
            // matched nomeT.
            super.onPostExecute(aVoid);
            if (eseguito)
                Toast.makeText(getApplicationContext(),"Caricamento riuscito",Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(),"Qualcosa è andato storto riprova",Toast.LENGTH_SHORT).show();
        }

        private void prendiAggiornamento(Document document) {
            // Takes the page's fourth div (index 3); a page with fewer divs throws an
            // IndexOutOfBoundsException, which doInBackground catches.
            final Element aggiornamentoE = document.select("div").get(3);
            // Views may only be changed on the UI thread, so the text is posted there from the
            // background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    aggiornamento.setText(aggiornamentoE.text());
                }
            });
        }

        private void prendiPazientiVisita(Element tabella) {
            // pazienti collects every div inside the cells of the second row (index 1); each div's
            // class decides which ...V button it fills.
            final Elements pazienti = tabella.select("tr").get(1).select("td").select("div");
            // visitaS is the first cell's text and info the second's; when info contains "AD" or
            // "ND", it is appended after a space.
            final String visitaS = tabella.select("tr").get(1).select("td").first().text(),
                         info = tabella.select("tr").get(1).select("td").get(1).text();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (info.contains("AD") || info.contains("ND"))
                        visita.setText(visitaS+" "+info);
                    else
                        visita.setText(visitaS);
                    for(Element e:pazienti) {
                        // The class attribute must equal the whole string, ignoring case; divs
                        // with other classes are skipped, and buttons with no matching div keep
                        // their previous text.
                        if (e.className().equalsIgnoreCase("cRiga1 boxtriageS"))
                            codRV.setText(e.text());
                        else if (e.className().equalsIgnoreCase("cRiga2 boxtriageS"))
                            codGV.setText(e.text());
                        else if (e.className().equalsIgnoreCase("cRiga3 boxtriageS"))
                            codVV.setText(e.text());
                        else if (e.className().equalsIgnoreCase("cRiga4 boxtriageS"))
                            codBV.setText(e.text());
                    }
                }
            });
        }

        private void prendiPazientiAttesa(Element tabella) {
            Log.e("test",tabella.toString());
            // Same extraction as prendiPazientiVisita, but from the first row, and it fills the
            // attesa text and the ...A buttons.
            final Elements pazienti = tabella.select("tr").first().select("td").select("div");
            final String attesaS = tabella.select("tr").first().select("td").first().text(),
                         info = tabella.select("tr").first().select("td").get(1).text();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (info.contains("AD") || info.contains("ND"))
                        attesa.setText(attesaS+" "+info);
                    else
                        attesa.setText(attesaS);
                    for(Element e:pazienti) {
                        if (e.className().equalsIgnoreCase("cRiga1 boxtriageS"))
                            codRA.setText(e.text());
                        else if (e.className().equalsIgnoreCase("cRiga2 boxtriageS"))
                            codGA.setText(e.text());
                        else if (e.className().equalsIgnoreCase("cRiga3 boxtriageS"))
                            codVA.setText(e.text());
                        else if (e.className().equalsIgnoreCase("cRiga4 boxtriageS"))
                            codBA.setText(e.text());
                    }
                }
            });
        }
    }
}
