/*
 * Checks JSON conversion both ways for a plain object and a list of them, plus the empty cases:
 * null serializes to an empty string, while an empty or null list input yields null rather than an
 * empty list.
 */
package com.torsadex.Utils;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JsonUtilsTest {
    static class Car {
        String brand;
        int year;

        Car(String brand, int year) {
            this.brand = brand;
            this.year = year;
        }
    }

    @Test
    public void objectsAndListsRoundTrip() {
        assertEquals("", JsonUtils.toJson(null));
        String json = JsonUtils.toJson(new Car("Toyota", 2018));
        // The exact expected string pins both the key order and the compact spacing, so a change
        // to either makes this fail.
        assertEquals("{\"brand\":\"Toyota\",\"year\":2018}", json);
        assertEquals("Toyota", JsonUtils.fromJson(json, Car.class).brand);

        List<Car> cars = JsonUtils.listFromJson("[" + json + ",{\"brand\":\"Honda\",\"year\":2020}]", Car.class);
        assertEquals(2, cars.size());
        assertEquals(2020, cars.get(1).year);
        assertNull(JsonUtils.listFromJson("", Car.class));
        assertNull(JsonUtils.listFromJson(null, Car.class));
    }
}
