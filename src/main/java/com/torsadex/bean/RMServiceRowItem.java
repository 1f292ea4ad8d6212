/*
 * A service row holding a title, a description and its list of SubServiceRawItem entries. It is
 * Parcelable so it can go into Bundles or be nested inside SectionHeader. Fields are written as
 * title, description, then list, and are read back in that same order.
 */
package com.torsadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RMServiceRowItem implements Parcelable {
    /**
     * Either constructor replaces these initial empty strings.
     */
    private String service_title = "";
    private ArrayList<SubServiceRawItem> rawItems;
    private String service_description = "";

    /**
     * Private, so only CREATOR calls it. readArrayList needs SubServiceRawItem's class loader to
     * rebuild the list elements, and the list is read last to match writeToParcel.
     */
    private RMServiceRowItem(Parcel in) {
        service_title = in.readString();
        service_description = in.readString();
        rawItems = in.readArrayList(SubServiceRawItem.class.getClassLoader());
    }

    public RMServiceRowItem(String service_title, String service_description, ArrayList<SubServiceRawItem> rawItems) {
        this.service_title = service_title;
        this.service_description = service_description;
        this.rawItems = rawItems;
    }

    public String getService_title() {
        return service_title;
    }

    public void setService_title(String service_title) {
        this.service_title = service_title;
    }

    public String getService_description() {
        return service_description;
    }

    public void setService_description(String service_description) {
        this.service_description = service_description;
    }

    public ArrayList<SubServiceRawItem> getRawItems() {
        return rawItems;
    }

    public void setRawItems(ArrayList<SubServiceRawItem> rawItems) {
        this.rawItems = rawItems;
    }

    /**
     * CREATOR uses the raw Creator type; createFromParcel still returns RMServiceRowItem through a
     * covariant return.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public RMServiceRowItem createFromParcel(Parcel in) {
            return new RMServiceRowItem(in);
        }

        @Override
        public RMServiceRowItem[] newArray(int size) {
            return new RMServiceRowItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(service_title);
        parcel.writeString(service_description);
        // writeList writes each element according to its own runtime type, so the elements must be
        // types that Parcel can write.
        parcel.writeList(rawItems);
    }
}
