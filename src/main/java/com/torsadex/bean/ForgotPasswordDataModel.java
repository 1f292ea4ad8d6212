/*
 * Carries the password-reset form state as mutable public fields: email, mobile number, new
 * password, confirmed password and one-time code. It is Parcelable so the form can move between
 * screens. The Parcel constructor reads the five strings in exactly the order writeToParcel writes
 * them.
 */
package com.torsadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ForgotPasswordDataModel implements Parcelable {

    public String email;
    public String mobileNumber;
    public String newPassword;
    public String confirmPassword;
    public String otp;

    /**
     * The empty constructor lets a screen fill the fields one at a time.
     */
    public ForgotPasswordDataModel() {
    }

    /**
     * Any change to this read order must be matched in writeToParcel, or values land in the wrong
     * fields.
     */
    public ForgotPasswordDataModel(Parcel in) {
        email = in.readString();
        mobileNumber = in.readString();
        newPassword = in.readString();
        confirmPassword = in.readString();
        otp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(mobileNumber);
        dest.writeString(newPassword);
        dest.writeString(confirmPassword);
        dest.writeString(otp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForgotPasswordDataModel> CREATOR = new Creator<ForgotPasswordDataModel>() {
        @Override
        public ForgotPasswordDataModel createFromParcel(Parcel in) {
            return new ForgotPasswordDataModel(in);
        }

        @Override
        public ForgotPasswordDataModel[] newArray(int size) {
            return new ForgotPasswordDataModel[size];
        }
    };
}
