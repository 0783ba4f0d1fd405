/*
 * Holds one constant, the integer resource id of the app_name string.
 */
package com.melvivik.autobahn.tracker.sdk;

public final class R$string {
  public static final int app_name = 2132017997;
  
  private R$string() {}
}
