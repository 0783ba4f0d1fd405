/*
 * Rebuilds a ModuleInstallStatusUpdate from a SafeParcelReader-encoded Parcel. Ids 1, 2 and 5 are
 * ints for the error code, status code and install state, and ids 3 and 4 are Long byte counts.
 * All five go to the constructor in field-id order.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

public final class ModuleInstallStatusUpdateCreator implements Parcelable.Creator {

    @Override

    public final Object createFromParcel(Parcel parcel) {
        // Boxed Long, so a missing byte count stays null instead of 0, unlike the int fields,
        // which default to 0.
        Long totalBytes = null;
        Long bytesDownloaded = null;
        int installState = 0;
        int statusCode = 0;
        int errorCode = 0;

        // The loop runs until this end offset. Unknown ids are skipped by size, and ensureAtEnd
        // then checks that reading stopped exactly there.
        int re = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < re) {
            int retter = SafeParcelReader.readHeader(parcel);

            switch (SafeParcelReader.getFieldId(retter)) {
                case 1:
                    errorCode = SafeParcelReader.readInt(parcel, retter);
                    break;
                case 2:
                    statusCode = SafeParcelReader.readInt(parcel, retter);
                    break;
                case 3:
                    totalBytes = SafeParcelReader.readLongObject(parcel, retter);
                    break;
                case 4:
                    bytesDownloaded = SafeParcelReader.readLongObject(parcel, retter);
                    break;
                case 5:
                    installState = SafeParcelReader.readInt(parcel, retter);
                    break;
                default:

                    SafeParcelReader.skipUnknownField(parcel, retter);
            }
        }


        SafeParcelReader.ensureAtEnd(parcel, re);
        return new ModuleInstallStatusUpdate(errorCode, statusCode, totalBytes, bytesDownloaded, installState);
    }


    @Override
    public final Object[] newArray(int size) {
        return new ModuleInstallStatusUpdate[size];
    }
}
