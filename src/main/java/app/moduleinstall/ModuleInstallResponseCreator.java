/*
 * Rebuilds a ModuleInstallResponse from a SafeParcelReader-encoded Parcel. Field 1 is an int
 * status code and field 2 a boolean, the reverse of the types in
 * ModuleAvailabilityResponseCreator, so the ids must not be copied between the two.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

public final class ModuleInstallResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        boolean bl = false;
        int statuscode = 0;
        // Reading stops at the end offset returned here. Absent fields keep 0 and false, and
        // unknown ids are skipped by their stored size.
        int re = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < re) {
            int retter = SafeParcelReader.readHeader(parcel);

            switch (SafeParcelReader.getFieldId(retter)) {
                case 1:
                    statuscode = SafeParcelReader.readInt(parcel, retter);
                    break;
                case 2:
                    bl = SafeParcelReader.readBoolean(parcel, retter);
                    break;
                default:

                    SafeParcelReader.skipUnknownField(parcel, retter);
            }
        }


        SafeParcelReader.ensureAtEnd(parcel, re);
        return new ModuleInstallResponse(statuscode, bl);
    }


    @Override
    public final Object[] newArray(int size) {
        return new ModuleInstallResponse[size];
    }
}
