/*
 * Callback that delivers a loaded TermDefSet to its requester.
 */
package com.dratetia.altair.sdk.interactive.view.textinput;

import com.dratetia.aquila.common.data.TermDefSet;

interface TermDefSetListener {

    void onTermDefSetLoaded(TermDefSet data);
}
