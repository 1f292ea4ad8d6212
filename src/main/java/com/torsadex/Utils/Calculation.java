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
        float totalServiceCost=subTotal+vat;
        return totalServiceCost;
    }

    // VAT on Sub Total
    public static float vatOnSubTotal(float subTotal){
        // VAT is a flat 3% of the sub total, e.g. 200.0 gives 6.0; float rounding can leave small
        // fractions.
        float vat_on_sub_total=(3*subTotal)/100;
        return vat_on_sub_total;
    }
}
