/*
 * Generic callback reporting success along with document, password and callback values.
 */
package com.zaltero.sdk;

interface DocCallback<T1, T2, T3> {
    void onResult(boolean ok, T1 doc, T2 password, T3 callback);
}
