/*
 * Enum of the accessibility preference states (none, sign-up, sign-in) with a lookup that turns a
 * stored ordinal back into a value.
 */
package com.dratetia.aqua.auth.model

enum class AccessibilityPreference {
    NONE,

    SIGNUP,

    SIGNIN;

    companion object {

        /**
         * Maps an ordinal back to its preference, falling back to NONE.
         */
        fun getAccessibilityPreference(ordinal: Int): AccessibilityPreference {
            // Ordinals are NONE 0, SIGNUP 1, SIGNIN 2, so 2 gives SIGNIN, 1 gives SIGNUP, and 0,
            // -1 or 5 all give NONE.
            return when (ordinal) {
                SIGNIN.ordinal -> {
                    SIGNIN
                }

                SIGNUP.ordinal -> {
                    SIGNUP
                }

                else -> {
                    NONE
                }
            }
        }
    }
}
