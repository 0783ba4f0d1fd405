// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.common.Constants): an outside renderer that
// no registry serves. The error codes the app reads only.
package com.zaltero.sdk.common;

public class Constants {
    public static final int e_ErrSuccess = 0;
    public static final int e_ErrFile = 1;
    public static final int e_ErrFormat = 2;
    public static final int e_ErrPassword = 3;
    public static final int e_ErrOutOfMemory = 10;
    public static final int e_ErrInvalidLicense = 7;
}
