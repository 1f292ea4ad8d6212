/*
 * Describes one of a user's cars: trim id, owner id, brand, model, year, trim, image and VIN. It
 * is Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor handle the same eight fields in the same order, which lets the read side rebuild the
 * object. Values have no setters and are fixed after construction.
 */
package com.torsadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarInfoRawItem implements Parcelable {

    private int car_user_id;
    private int car_trim_id;
    private String car_model;
    private String car_year;
    private String car_trim;
    private String car_image;
    private String car_Brand;
    private String str_car_vin_number;

    /**
     * Argument order differs from field order: trim id comes first, owner id second to last and
     * VIN last.
     */
    public CarInfoRawItem(int car_trim_id, String car_image, String car_model, String car_Brand,
                          String car_year, String car_trim, int car_user_id, String str_car_vin_number) {
        this.car_trim_id = car_trim_id;
        this.car_image = car_image;
        this.car_model = car_model;
        this.car_Brand = car_Brand;
        this.car_year = car_year;
        this.car_trim = car_trim;
        this.car_user_id = car_user_id;
        this.str_car_vin_number = str_car_vin_number;
    }

    /**
     * Reads must mirror writeToParcel exactly: an int, five strings, an int, then a string. If one
     * side is reordered, or a field is added to only one side, every later value shifts into the
     * wrong field.
     */
    protected CarInfoRawItem(Parcel in) {
        car_trim_id = in.readInt();
        car_image = in.readString();
        car_model = in.readString();
        car_Brand = in.readString();
        car_year = in.readString();
        car_trim = in.readString();
        car_user_id = in.readInt();
        str_car_vin_number = in.readString();
    }

    public int getCar_user_id() {
        return car_user_id;
    }

    public int getCar_trim_id() {
        return car_trim_id;
    }

    public String getCar_image() {
        return car_image;
    }

    public String getCar_model() {
        return car_model;
    }

    public String getCar_Brand() {
        return car_Brand;
    }

    public String getCar_year() {
        return car_year;
    }

    public String getCar_trim() {
        return car_trim;
    }

    /**
     * Returns the VIN, although the getter name differs from the field name.
     */
    public String getCar_Vin() {
        return str_car_vin_number;
    }

    /**
     * Android calls this static CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<CarInfoRawItem> CREATOR = new Creator<CarInfoRawItem>() {
        @Override
        public CarInfoRawItem createFromParcel(Parcel in) {
            return new CarInfoRawItem(in);
        }

        @Override
        public CarInfoRawItem[] newArray(int size) {
            return new CarInfoRawItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(car_trim_id);
        dest.writeString(car_image);
        dest.writeString(car_model);
        dest.writeString(car_Brand);
        dest.writeString(car_year);
        dest.writeString(car_trim);
        dest.writeInt(car_user_id);
        dest.writeString(str_car_vin_number);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }
}
