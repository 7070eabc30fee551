/*
 * Holds a country code, name and optional zip code. It can be passed through an Android Parcel,
 * and it sorts by name.
 */
package com.calldorado.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Country implements Parcelable, Comparable<Country> {

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        public Country createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads fill code, name and zipCode
            // in the same order that writeToParcel wrote them.
            return new Country(in.readString(), in.readString(),in.readString() );
        }

        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
    private String zipCode;
    private String code;
    private String name;

    /**
     * Leaves zipCode null, so isComplete returns false for objects built this way.
     */
    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }


    public Country(String code, String name,String zipCode) {
        this.code = code;
        this.name = name;
        this.zipCode=zipCode;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.zipCode);
    }

    @Override
    public int compareTo(Country another) {
        // Orders by raw String comparison of name, which is case-sensitive, so "Zambia" sorts
        // before "albania".
        return this.name.compareTo(another.name);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getZipCode() {
        return zipCode;
    }


    public boolean isComplete()
    {
        return this.code != null && this.name != null && this.zipCode != null;
    }
}
