/*
 * Holds the profile from a social sign-in (name, email, provider id, provider token and provider
 * name) plus country code, phone and location, all as public mutable fields. It is Parcelable so
 * it can be passed between screens.
 */
package com.torsadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SocialLoginDataModel implements Parcelable {

    public String name;
    public String email;
    public String countryCode;
    public String phone;
    public String location;
    public String id;
    public String provider_token;
    public String provider;


    public SocialLoginDataModel() {
    }

    /**
     * The parcel order here is name, email, id, token, provider, country code, phone, location,
     * which is not the declaration order. writeToParcel uses this same sequence, so the two must
     * always change together.
     */
    protected SocialLoginDataModel(Parcel in) {
        name = in.readString();
        email = in.readString();
        id = in.readString();
        provider_token = in.readString();
        provider = in.readString();
        countryCode = in.readString();
        phone = in.readString();
        location = in.readString();
    }

    public static final Creator<SocialLoginDataModel> CREATOR = new Creator<SocialLoginDataModel>() {
        @Override
        public SocialLoginDataModel createFromParcel(Parcel in) {
            return new SocialLoginDataModel(in);
        }

        @Override
        public SocialLoginDataModel[] newArray(int size) {
            return new SocialLoginDataModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(id);
        dest.writeString(provider_token);
        dest.writeString(provider);
        dest.writeString(countryCode);
        dest.writeString(phone);
        dest.writeString(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
