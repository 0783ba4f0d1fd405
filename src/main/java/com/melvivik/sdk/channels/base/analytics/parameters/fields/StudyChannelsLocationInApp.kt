/*
 * Gives each entry point to a study channel its location_in_app string; the home widget and pplus
 * L2 page entries come in authed and unauthed pairs.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.fields

/** Locations from which a study channel is opened. */
enum class StudyChannelsLocationInApp(override val eventValue: String) : EventLocationInApp {
    HOME_WIDGET_UNAUTHED("home_widget_unauthed"),
    HOME_WIDGET_AUTHED("home_widget_authed"),
    PPLUS_UNAUTH_L2_PAGE("pplus_unauth_l2_page"),
    PPLUS_AUTH_L2_PAGE("pplus_auth_l2_page"),
    DEEPLINK("deeplink"),
    ETEXT_READER("etext_reader"),
    BOOK_INFO_PANEL("book_info_panel");
}
