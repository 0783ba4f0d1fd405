/*
 * Declares a single package-private method, check, taking a page index.
 */
package com.zaltero.sdk;

class PageProvider {
    boolean check(int pageIndex) {
        throw null;
    }
}
