package com.torsadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sub-service child row of a section; Parcelable because SectionHeader and RMServiceRowItem
 * parcel their lists of it.
 */
public class SubServiceRawItem implements Parcelable {
    private int sub_service_id;
    private String sub_service_title;

    /**
     * Reads in the order writeToParcel writes.
     */
    protected SubServiceRawItem(Parcel in) {
        sub_service_id = in.readInt();
        sub_service_title = in.readString();
    }

    public static final Creator<SubServiceRawItem> CREATOR = new Creator<SubServiceRawItem>() {
        @Override
        public SubServiceRawItem createFromParcel(Parcel in) {
            return new SubServiceRawItem(in);
        }

        @Override
        public SubServiceRawItem[] newArray(int size) {
            return new SubServiceRawItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor's order: a new field goes at the same position in
        // both.
        dest.writeInt(sub_service_id);
        dest.writeString(sub_service_title);
    }
}
