/*
 * Parcelable base that keeps an optional parent state and writes only that parent to the parcel.
 * EMPTY marks the absence of a parent. The Parcelable constructor turns EMPTY into null, but the
 * Parcel constructor turns a null read into EMPTY, so the two paths do not store the same value.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedState implements Parcelable {
    public static final SavedState EMPTY = new SavedState() {};
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    public final Parcelable superState;

    public SavedState() {
        this.superState = null;
    }

    public SavedState(Parcelable superState) {
        // Null is rejected; to mean no parent, pass EMPTY, which is stored as null.
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState == EMPTY ? null : superState;
    }

    public SavedState(Parcel source, ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        // A null read becomes EMPTY, so superState is never null after reading from a Parcel.
        this.superState = superState == null ? EMPTY : superState;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel destination, int flags) {
        // A null superState is written as it is, and a later read turns it into EMPTY.
        destination.writeParcelable(this.superState, flags);
    }
}
