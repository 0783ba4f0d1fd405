/*
 * Declares an empty class whose companion object has no members.
 */
package com.dratetia.aquila.media.vr

class WondaVr {

    companion object {

    }
}
