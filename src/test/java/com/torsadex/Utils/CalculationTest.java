/*
 * Checks the price chain on one case: 180 plus 40 gives the subtotal "220.0", whose VAT is 6.6 (3%
 * of 220), and the total 220 + 6.6 = 226.6, with floats compared within 0.0001.
 */
package com.torsadex.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CalculationTest {
    @Test
    public void subTotalVatAndTotal() {
        String subTotal = Calculation.subTotal(180f, 40f);
        assertEquals("220.0", subTotal);
        float vat = Calculation.vatOnSubTotal(Float.parseFloat(subTotal));
        assertEquals(6.6f, vat, 0.0001f);
        assertEquals(226.6f, Calculation.totalServiceCost(220f, vat), 0.0001f);
    }
}
