/*
 * Holds one hospital record copied from a database cursor row, exposing its text fields and
 * splitting the stored coordinate string into numeric latitude and longitude.
 */
package com.fenrovo.prontosoccorsopuglia.entity;

import android.database.Cursor;

public class Ospedale {
    private String nome;
    private String indirizzo;
    private String citta;
    private String coordinate;
    private String tag;

    public String getTag() {
        return tag;
    }



    /**
     * Reads the row the cursor is currently positioned on, looking up each column by its exact
     * name, so the cursor must already point at a valid row.
     */
    public Ospedale(Cursor row) {
        this.nome = row.getString(row.getColumnIndex("Nome"));
        this.indirizzo = row.getString(row.getColumnIndex("Indirizzo"));
        this.citta = row.getString(row.getColumnIndex("Citt\u00e0"));
        this.coordinate = row.getString(row.getColumnIndex("Coordinate"));
        this.tag = row.getString(row.getColumnIndex("Tag"));
    }

    public String getNome() {
        return nome;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public String getCitta() {
        return citta;
    }

    public String getCoordinate() {
        return coordinate;
    }

    /**
     * Coordinates are expected as "lat,lon", so "41.12,16.87" yields 41.12 here and 16.87 from
     * getLon.
     */
    public Double getLat() {
        return Double.parseDouble(this.coordinate.split(",")[0]);
    }

    public Double getLon() {
        return Double.parseDouble(this.coordinate.split(",")[1]);
    }

}
