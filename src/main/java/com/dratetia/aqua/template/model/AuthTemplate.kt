/*
 * Gson-mapped template holding two version strings and the auth home list, read from snake_case
 * JSON keys.
 */
package com.dratetia.aqua.template.model

import auth.home.AuthHome
import com.google.gson.annotations.SerializedName

data class AuthTemplate(
    @SerializedName("template_version") var templateVersion: String,
    @SerializedName("template_change_version") var templateChangeVersion: String,
    @SerializedName("auth_home") var authHome: List<AuthHome>
)
