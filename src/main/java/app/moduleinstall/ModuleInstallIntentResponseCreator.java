/*
 * Rebuilds a ModuleInstallIntentResponse from a SafeParcelReader-encoded Parcel. Its one known
 * field, id 1, holds a PendingIntent read through PendingIntent.CREATOR.
 */
package app.moduleinstall;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;

public final class ModuleInstallIntentResponseCreator implements Parcelable.Creator {

    @Override

    public final Object createFromParcel(Parcel parcel) {
        // Stays null when the parcel carries no field 1, and that null is passed to the response.
        PendingIntent pendingIntent = null;
        int re = SafeParcelReader.validateObjectHeader(parcel);

        while (parcel.dataPosition() < re) {
            int retter = SafeParcelReader.readHeader(parcel);

            switch (SafeParcelReader.getFieldId(retter)) {
                case 1:
                    pendingIntent = SafeParcelReader.createParcelable(parcel, retter, PendingIntent.CREATOR);
                    break;
                default:

                    // Other field ids are skipped by size. ensureAtEnd afterwards checks that
                    // reading stopped exactly at the object's end offset.
                    SafeParcelReader.skipUnknownField(parcel, retter);
            }
        }


        SafeParcelReader.ensureAtEnd(parcel, re);
        return new ModuleInstallIntentResponse(pendingIntent);
    }


    @Override
    public final Object[] newArray(int size) {
        return new ModuleInstallIntentResponse[size];
    }
}
