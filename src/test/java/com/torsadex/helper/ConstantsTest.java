package com.torsadex.helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {
    private static final String IN = "yyyy-MM-dd HH:mm";

    @Test
    public void validateEmail() {
        assertTrue(Constants.validateEmail("ama@example.com"));
        assertTrue(Constants.validateEmail("ama.m-e_1@mail.example.gh"));
        assertFalse(Constants.validateEmail("ama@example"));
        assertFalse(Constants.validateEmail("ama@example.c"));
        assertFalse(Constants.validateEmail("ama@@example.com"));
        assertFalse(Constants.validateEmail("ama mensah@example.com"));
        assertFalse(Constants.validateEmail(""));
    }

    @Test
    public void getDateInFormatNormalisesDayPeriods() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            assertEquals("10 Mar 2024, 02:30 PM", Constants.getDateInFormat(IN, "dd MMM yyyy, hh:mm a", "2024-03-10 14:30"));
            assertEquals("", Constants.getDateInFormat(IN, "hh:mm a", "10/03/2024"));
            Locale.setDefault(Locale.CANADA);
            assertEquals("09:05 AM", Constants.getDateInFormat(IN, "hh:mm a", "2024-03-10 09:05"));
            assertEquals("02:30 PM", Constants.getDateInFormat(IN, "hh:mm a", "2024-03-10 14:30"));
            Locale.setDefault(Locale.UK);
            assertEquals("09:05 AM", Constants.getDateInFormat(IN, "hh:mm a", "2024-03-10 09:05"));
            assertEquals("02:30 PM", Constants.getDateInFormat(IN, "hh:mm a", "2024-03-10 14:30"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void parseDateAndNullReplacement() {
        assertEquals("05/04/2023", Constants.parseDateToddMMyyyy("2023-04-05"));
        assertNull(Constants.parseDateToddMMyyyy("05/04/2023"));
        assertEquals("", Constants.replaceNull("null"));
        assertEquals("Oil Change", Constants.replaceNull("Oil Change"));
        assertEquals("", Constants.replacedNull(null));
        assertEquals("null", Constants.replacedNull("null"));
    }
}
