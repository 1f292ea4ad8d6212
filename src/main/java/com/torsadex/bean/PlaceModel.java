package com.torsadex.bean;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place from the maps nearby search: its name, address (the result's vicinity) and position.
 */
public class PlaceModel {
    public String name;
    public String address;
    public LatLng latLng;

    /**
     * Fields are public and mutable, and the values are stored as passed.
     */
    public PlaceModel(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }
}
