/*
 * An immutable payment record: the constructor sets its five strings, and only the getters read
 * them.
 */
package com.torsadex.bean;

/**
 * One payment from the user's billings.
 */
public class PaymentHistoryRawItem {
    private String booking_id;
    private String transactions_id;
    private String payment_mode;
    private String payment_status;
    /**
     * Stored as text, so it must be parsed before any arithmetic.
     */
    private String payment_amount;

    /**
     * The order is booking, transaction, mode, status, amount; because every argument is a String,
     * the compiler cannot catch a swap.
     */
    public PaymentHistoryRawItem(String booking_id, String transactions_id, String payment_mode,
                                 String payment_status, String payment_amount) {
        this.booking_id = booking_id;
        this.transactions_id = transactions_id;
        this.payment_mode = payment_mode;
        this.payment_status = payment_status;
        this.payment_amount = payment_amount;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public String getTransactions_id() {
        return transactions_id;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public String getPayment_amount() {
        return payment_amount;
    }
}
