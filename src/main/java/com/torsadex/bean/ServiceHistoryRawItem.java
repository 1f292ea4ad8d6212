/*
 * One past booking in the service history: booking id, status, paid amount, category id, service
 * name, service type and date. All fields are strings except status, which is an int. Every field
 * has a getter and a setter, so a row can be edited after construction.
 */
package com.torsadex.bean;

public class ServiceHistoryRawItem {
    private String booking_id;
    private String paid_amount;
    private String cat_id;
    private String service;
    private String service_type;
    private String service_date;
    private int status;

    /**
     * Argument order is not field order: status comes second, between booking id and paid amount.
     * The five trailing arguments are all strings, so swapping any two of them still compiles.
     */
    public ServiceHistoryRawItem(String booking_id, int status, String paid_amount, String cat_id, String service,  String service_type, String service_date) {
        this.booking_id = booking_id;
        this.status = status;
        this.paid_amount = paid_amount;
        this.cat_id = cat_id;
        this.service = service;
        this.service_type = service_type;
        this.service_date = service_date;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    /**
     * Status is a raw int; the meaning of each value is not defined in this class.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPaid_amount() {
        return paid_amount;
    }



    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }


    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }


    public String getService_type() {
        return service_type;
    }

    public void setService_type(final String service_type) {
        this.service_type = service_type;
    }

    public String getService_date() {
        return service_date;
    }

    public void setService_date(String service_date) {
        this.service_date = service_date;
    }
}
