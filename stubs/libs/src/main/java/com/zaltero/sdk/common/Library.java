// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.common.Library): an outside renderer that
// no registry serves. Plain stand-in with the members the app calls only. The app holds no licence key,
// so the licence state is always "invalid".
package com.zaltero.sdk.common;

public class Library {
    private Library() { }

    public static int initialize(String serialNumber, String key) {
        return Constants.e_ErrInvalidLicense;
    }

    public static int getLicenseStatus() {
        return Constants.e_ErrInvalidLicense;
    }

    public static void release() { }
}
