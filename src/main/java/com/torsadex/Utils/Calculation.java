package com.torsadex.Utils;

public class Calculation {

    // Declare Sub Total Amount
    public static String subTotal(float amountSp, float workmanship) {
        // Returned as a String, so callers must parse it back before passing it to the float
        // methods below.
        return String.valueOf(amountSp+workmanship);
    }

    // Declare Total Service Cost
    public static float totalServiceCost(float subTotal,float vat){
        return subTotal+vat;
    }

    // VAT on Sub Total
    public static float vatOnSubTotal(float subTotal){
        // VAT is a flat 3% of the sub total, e.g. 200.0 gives 6.0; float rounding can leave small
        // fractions.
        return (3*subTotal)/100;
    }
}
