package com.melvivik.sdk.channels.base;

public final class R {
   private R() {}
}
