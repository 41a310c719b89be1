package com.fenrovo.prontosoccorsopuglia;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrovo.prontosoccorsopuglia.db.DbAdapter;
import com.fenrovo.prontosoccorsopuglia.entity.Ospedale;

import java.util.ArrayList;

/**
 * Launcher screen: lists every hospital of the local database. A tap opens DettagliActivity with
 * the "nome" and "id" (the province tag) string extras.
 */
public class MainActivity extends AppCompatActivity {
    private DbAdapter dbAdapter;
    private ArrayList<Ospedale> ospedali = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dbAdapter = new DbAdapter(this);
        dbAdapter.open();
        // The table has no _id column, so the rows are read one by one instead of by a CursorAdapter.
        Cursor cursor = dbAdapter.prendiTutti();
        ArrayList<String> nomi = new ArrayList<>();
        while (cursor.moveToNext()) {
            Ospedale ospedale = new Ospedale(cursor);
            ospedali.add(ospedale);
            nomi.add(ospedale.getNome());
        }
        cursor.close();
        ListView lista = findViewById(R.id.listaOspedali);
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nomi));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, DettagliActivity.class);
                intent.putExtra("nome", ospedali.get(position).getNome());
                intent.putExtra("id", ospedali.get(position).getTag());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in onCreate.
        dbAdapter.close();
    }
}
