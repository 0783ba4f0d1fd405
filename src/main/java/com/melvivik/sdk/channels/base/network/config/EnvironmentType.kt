/*
 * Lists environments, each with a string id, and looks a constant up by its id.
 */
package com.melvivik.sdk.channels.base.network.config

enum class EnvironmentType(val id: String) {
    DEV("dev"),
    PROD("prod"),
    PPE("preprod");

    companion object {
        /**
         * The match is case-sensitive, so "prod" gives PROD but "PROD" gives null.
         */
        fun find(id: String): EnvironmentType? {
            for (type in values()) {
                if (type.id == id) return type
            }
            return null
        }
    }
}
