/*
 * Declares the callback through which a ResultHolder reports success.
 */
package com.zaltero.sdk;

class ResultHolder {

    public interface ResultListener {
        public void onResult(ResultHolder holder, boolean success);
    }
}
