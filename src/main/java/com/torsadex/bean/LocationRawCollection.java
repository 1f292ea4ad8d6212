/*
 * Plain mutable holder for a location id together with its zip code and country code.
 */
package com.torsadex.bean;

public class LocationRawCollection {
    private String location_id;
    /**
     * The only constructor always overwrites these empty-string initializers, so a field is null
     * only if null is passed in or set later.
     */
    private String location_zipcode = "";
    private  String country_code = "";

    public LocationRawCollection(String location_id, String location_zipcode, String country_code) {
        this.location_id = location_id;
        this.location_zipcode = location_zipcode;
        this.country_code = country_code;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getLocation_zipcode() {
        return location_zipcode;
    }

    public void setLocation_zipcode(String location_zipcode) {
        this.location_zipcode = location_zipcode;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

}
