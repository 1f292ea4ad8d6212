/*
 * An immutable holder for one booking: the constructor sets all eight fields once, and they are
 * read only through the getters. There are no setters.
 */
package com.torsadex.bean;

/**
 * One booking in MyBooking's list; every value is kept as the text that is shown.
 */
public class MyBookingRow {
    private String booking_id;
    private String booking_date;
    private String car_type;
    /**
     * Stored as a String, so any sum or comparison of prices must parse it first.
     */
    private String price;
    private String status;
    private String address;
    private String service;
    private String service_name;

    /**
     * All eight arguments are positional Strings, so if two are swapped the code still compiles
     * and the values end up in the wrong fields.
     */
    public MyBookingRow(String booking_id, String booking_date, String car_type, String price, String status,
                        String address, String service, String service_name) {
        this.booking_id = booking_id;
        this.booking_date = booking_date;
        this.car_type = car_type;
        this.price = price;
        this.status = status;
        this.address = address;
        this.service = service;
        this.service_name = service_name;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public String getBooking_date() {
        return booking_date;
    }

    public String getCar_type() {
        return car_type;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getService() {
        return service;
    }

    public String getService_name() {
        return service_name;
    }
}
