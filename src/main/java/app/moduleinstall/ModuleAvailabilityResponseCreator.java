/*
 * Rebuilds a ModuleAvailabilityResponse from a SafeParcelReader-encoded Parcel by reading field
 * headers until the object's end position and dispatching on each field id.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;

public final class ModuleAvailabilityResponseCreator implements Parcelable.Creator {

    @Override

    public final Object createFromParcel(Parcel parcel) {
        boolean availability = false;
        int moduleAvailability = 0;
        // Returns the end offset of this object's data, which bounds the loop. Fields absent from
        // the parcel keep their defaults, false and 0.
        int re = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < re) {
            int retter = SafeParcelReader.readHeader(parcel);

            switch (SafeParcelReader.getFieldId(retter)) {
                case 1:
                    availability = SafeParcelReader.readBoolean(parcel, retter);
                    break;
                case 2:
                    moduleAvailability = SafeParcelReader.readInt(parcel, retter);
                    break;
                // Unknown field ids are skipped by their stored size, so extra fields do not break
                // reading.
                default:

                    SafeParcelReader.skipUnknownField(parcel, retter);
            }
        }


        SafeParcelReader.ensureAtEnd(parcel, re);
        return new ModuleAvailabilityResponse(availability, moduleAvailability);
    }


    @Override
    public final Object[] newArray(int size) {
        return new ModuleAvailabilityResponse[size];
    }
}
