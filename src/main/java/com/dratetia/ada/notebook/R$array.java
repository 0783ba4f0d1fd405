/*
 * Gives four named arrays fixed int identifiers as constants; the private constructor blocks
 * instantiation, leaving only static access.
 */
package com.dratetia.ada.notebook;

public final class R$array {
  public static final int com_google_android_gms_fonts_certs = 0x7f030002;
  public static final int com_google_android_gms_fonts_certs_dev = 0x7f030003;
  public static final int com_google_android_gms_fonts_certs_prod = 0x7f030004;
  public static final int preloaded_fonts = 0x7f03000d;
  private R$array() {}
}
