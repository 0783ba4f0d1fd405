package com.dratetia.aqua.template.model

import auth.home.AuthHome
import com.google.gson.annotations.SerializedName as JsonName

data class AuthTemplate(
    @JsonName("template_version") var templateVersion: String,
    @JsonName("template_change_version") var templateChangeVersion: String,
    @JsonName("auth_home") var authHome: List<AuthHome>
)
