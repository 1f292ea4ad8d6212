/*
 * Collects the sign-up form in public mutable fields: name, email, country code, phone, location,
 * password, confirmation and one-time code. It is Parcelable so a partly filled form can move
 * between screens. The eight strings are written and read in the same order.
 */
package com.torsadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SignUpDataModel implements Parcelable {

    public String name;
    public String email;
    public String countryCode;
    public String phone;
    public String location;
    public String password;
    public String confirmPassword;
    public String otp;
    /**
     * This field is static, so every instance shares it and it is not written to the parcel. Each
     * object sees "User" unless code reassigns it, which changes it for all instances.
     */
    public static String role="User";

    public SignUpDataModel() {
    }

    /**
     * Must read in writeToParcel's order; a new field has to be added at the same position on both
     * sides.
     */
    protected SignUpDataModel(Parcel in) {
        name = in.readString();
        email = in.readString();
        countryCode = in.readString();
        phone = in.readString();
        location = in.readString();
        password = in.readString();
        confirmPassword = in.readString();
        otp = in.readString();
    }

    public static final Creator<SignUpDataModel> CREATOR = new Creator<SignUpDataModel>() {
        @Override
        public SignUpDataModel createFromParcel(Parcel in) {
            return new SignUpDataModel(in);
        }

        @Override
        public SignUpDataModel[] newArray(int size) {
            return new SignUpDataModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(countryCode);
        dest.writeString(phone);
        dest.writeString(location);
        dest.writeString(password);
        dest.writeString(confirmPassword);
        dest.writeString(otp);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
