package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** Locations from which a study channel is opened. */
enum class StudyChannelsLocationInApp(override val eventValue: String) : EventLocationInApp {
    HOME_WIDGET_UNAUTHED("home_widget_unauthed"),
    HOME_WIDGET_AUTHED("home_widget_authed"),
    PPLUS_UNAUTH_L("pplus_unauth_l"),
    PPLUS_AUTH_L("pplus_auth_l"),
    DEEPLINK("deeplink"),
    ETEXT_READER("etext_reader"),
    BOOK_INFO_PANEL("book_info_panel");
}
