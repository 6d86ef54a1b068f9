/*
 * Carries a symbol group's id, name, type and ordinal as plain strings and makes the group
 * parcelable. CREATOR rebuilds a group through the Parcel constructor, which reads the four
 * strings in the order writeToParcel writes them.
 */
package com.sollaro.android.rnews.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SymbolsGroup implements Parcelable{

    public String type;
    public String name;
    public String id;
    public String ordinal;

    /**
     * Arguments arrive in the order id, name, type, ordinal, which differs from the type, name,
     * id, ordinal order used in the parcel.
     */
    public SymbolsGroup(String id, String name, String type, String ordinal) {
        this.type = type;
        this.name = name;
        this.id = id;
        this.ordinal = ordinal;
    }

    protected SymbolsGroup(Parcel in) {
        type = in.readString();
        name = in.readString();
        id = in.readString();
        ordinal = in.readString();
    }
    public static final Creator<SymbolsGroup> CREATOR = new Creator<SymbolsGroup>() {
        @Override
        public SymbolsGroup createFromParcel(Parcel in) {
            return new SymbolsGroup(in);
        }

        @Override
        public SymbolsGroup[] newArray(int size) {
            return new SymbolsGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor. Reordering one without the other
        // swaps values between fields on the receiving side.
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(ordinal);
    }
}
