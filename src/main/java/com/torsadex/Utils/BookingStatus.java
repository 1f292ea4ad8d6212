/*
 * Maps each booking status to a numeric code and a display label, so a status can be stored as a
 * number and shown as text.
 */
package com.torsadex.Utils;

public interface BookingStatus {
    // Booking Status
    int PROGRESSING_CODE = 1;
    int CONFIRMED_CODE = 2;
    int QUOTED_CODE = 3;
    int PENDING_CODE = 4;
    int DELETED_CODE = 5;
    int COMPLETED_CODE = 6;
    /**
     * Cancelled is 9 and Scheduled is 8, so the codes do not follow declaration order and 7 is not
     * assigned.
     */
    int CANCELLED_CODE = 9;
    int SCHEDULED_CODE = 8;

    String PROGRESSING = "Progressing";
    String CONFIRMED = "Confirmed";
    String QUOTED = "Quoted";
    String PENDING = "Pending";
    String DELETED = "Deleted";
    String COMPLETED = "Completed";
    String CANCELLED = "Cancelled";
    String SCHEDULED = "Scheduled";

}
