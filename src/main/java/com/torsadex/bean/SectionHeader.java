/*
 * Groups SubServiceRawItem children under a category name for the Section interface of a sectioned
 * RecyclerView, and also keeps a list of RMServiceRowItem entries. getChildItems and getChildList
 * return the same childList. getService_title and getCategory_name, and both matching setters,
 * read or write the one categoryName field. It is Parcelable, writing the service rows, the
 * children and the name in that order and reading them back the same way.
 */
package com.torsadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsadex.SectionRecyler.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionHeader implements Parcelable, Section<SubServiceRawItem> {
    /**
     * These fields are package-private, so code in the same package can reach them directly.
     */
    ArrayList<RMServiceRowItem> rmServiceRowItems;
    ArrayList<SubServiceRawItem> childList;
    String categoryName;
    public SectionHeader(ArrayList<RMServiceRowItem> header, ArrayList<SubServiceRawItem> childList, String categoryName) {
        this.rmServiceRowItems = header;
        this.childList = childList;
        this.categoryName = categoryName;
    }

    public List<SubServiceRawItem> getChildList() {
        return childList;
    }

    public List<RMServiceRowItem> getRmServiceRowItems() {
        return rmServiceRowItems;
    }


    public void setRmServiceRowItems(final ArrayList<RMServiceRowItem> rmServiceRowItems) {
        this.rmServiceRowItems = rmServiceRowItems;
    }

    /**
     * Despite its name, this returns categoryName, the same value as getCategory_name.
     */
    public String getService_title() {
        return categoryName;
    }

    /**
     * Overwrites categoryName, so it also changes what getCategory_name returns.
     */
    public void setService_title(final String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategory_name() {
        return categoryName;
    }

    public void setCategory_name(final String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Reads in the order writeToParcel writes. Each readArrayList is given the element class's
     * loader so the nested Parcelables can be rebuilt.
     */
    private SectionHeader(Parcel in) {
        rmServiceRowItems = in.readArrayList(RMServiceRowItem.class.getClassLoader());
        childList = in.readArrayList(SubServiceRawItem.class.getClassLoader());
        categoryName = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(rmServiceRowItems);
        parcel.writeList(childList);
        parcel.writeString(categoryName);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SectionHeader createFromParcel(Parcel in) {
            return new SectionHeader(in);
        }

        @Override
        public SectionHeader[] newArray(int size) {
            return new SectionHeader[size];
        }
    };

    /**
     * Implements Section by handing the sectioned list the children to show under this header.
     */
    @Override
    public ArrayList<SubServiceRawItem> getChildItems() {
        return childList;
    }
}
