/*
 * Holds one titled section of a booking detail, pairing a heading with its DetailDisplayModel
 * rows.
 */
package com.torsadex.bean;

import java.util.List;

public class BookingDetailServiceModel {
    public String title;
    public List<DetailDisplayModel> displayModel;

    public BookingDetailServiceModel(String title, List<DetailDisplayModel> displayModel) {
        this.title = title;
        this.displayModel = displayModel;
    }
}
