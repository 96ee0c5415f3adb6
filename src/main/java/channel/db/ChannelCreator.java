/*
 * Parcelable creator that rebuilds a Channel through its Parcel constructor and allocates Channel
 * arrays of a requested size.
 */
package channel.db;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelCreator implements Parcelable.Creator<Channel> {
    @Override
    public Channel createFromParcel(Parcel source) {
        return new Channel(source);
    }

    @Override
    public Channel[] newArray(int size) {
        return new Channel[size];
    }
}
