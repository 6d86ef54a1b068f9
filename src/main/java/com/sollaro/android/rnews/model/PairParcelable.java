/*
 * Wraps a float and an int pair so it can be sent in an Android Parcel. writeToParcel writes the
 * float and then the int, and the Parcel constructor reads them back in that same order. CREATOR
 * uses that constructor to rebuild instances.
 */
package com.sollaro.android.rnews.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

public class PairParcelable extends Pair<Float, Integer> implements Parcelable {

    public PairParcelable(Float first, Integer second) {
        super(first, second);
    }

    public PairParcelable(Parcel in) {
        super(in.readFloat(),in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null component is written as 0f or 0, so a pair holding nulls comes back from a parcel
        // with zeros in their place.
        dest.writeFloat(first != null ? first : 0f);
        dest.writeInt(second != null ? second : 0);
    }

    public static final Creator<PairParcelable> CREATOR = new Creator<PairParcelable>() {
        @Override
        public PairParcelable createFromParcel(Parcel in) {
            return new PairParcelable(in);
        }

        @Override
        public PairParcelable[] newArray(int size) {
            return new PairParcelable[size];
        }
    };
}
