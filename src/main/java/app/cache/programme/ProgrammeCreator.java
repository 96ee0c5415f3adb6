/*
 * Rebuilds Programme objects from a Parcel through the protected constructor and creates typed
 * arrays for Parcelable array reads.
 */
package app.cache.programme;

import android.os.Parcel;
import android.os.Parcelable;

final class ProgrammeCreator implements Parcelable.Creator<Programme> {
    @Override
    public Programme createFromParcel(Parcel in) {
        return new Programme(in);
    }

    @Override
    public Programme[] newArray(int size) {
        return new Programme[size];
    }
}
