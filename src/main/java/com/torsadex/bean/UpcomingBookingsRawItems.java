/*
 * Public fields for one upcoming booking: its date, car brand, model, trim, year, last mechanic
 * and last service date.
 */
package com.torsadex.bean;

public class UpcomingBookingsRawItems {
    public String upcomingBookingDate;
    public String  carBrand;
    public String carModelName;
    public String carTrimName;
    public String carYear;
    public String lastMechanicName;
    public String lastServiceDate;
}
