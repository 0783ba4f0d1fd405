/*
 * Builds the launcher's dynamic app shortcuts from feature flags, sign-in state and the book
 * opened most recently. Each of four candidate shortcuts gets a fixed id, an intent with a custom
 * action aimed at one activity, an icon, labels and an enabled flag. Only the enabled ones become
 * ShortcutInfo objects. The resulting list replaces the whole dynamic shortcut set, so calling
 * this again after sign-in, sign-out or opening another book refreshes which shortcuts appear.
 */
package com.dratetia.aqua.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import app.auth.config.AuthenticationHelper
import app.featureflags.FeatureFlagManager
import com.dratetia.aqua.R
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.mojo.ShortcutConfig

object ShortcutUtility {

    fun publishShortcuts(context: Context, recentOpenedBook: BookShelfEntity?) {
        // Without a ShortcutManager the method returns and leaves existing shortcuts unchanged.
        val shortcutManager =
            context.getSystemService(ShortcutManager::class.java) ?: return

        val shortcutInfoList = mutableListOf<ShortcutInfo>()

        // Sign-in state gates the book and audio shortcuts, hides the QR sign-in shortcut, and
        // picks the channels target below.
        val isAuthenticated = AuthenticationHelper.hasAccount()

        // -------------------------------------------------
        // Feature flags
        // -------------------------------------------------

        val isOpenAudioEnabled =
            FeatureFlagManager.isQuickMenuPlayAudioEnabled() &&
                    recentOpenedBook != null &&
                    recentOpenedBook.audioBookSupported
                        ?.equals("off", true) != true &&
                    isAuthenticated

        // Audio above is blocked only when audioBookSupported equals "off" in any letter case, so
        // "OFF" disables it while a null field still allows it; this book check needs no audiobook
        // field.
        val isOpenBookEnabled =
            FeatureFlagManager.isQuickMenuOpenBookEnabled() &&
                    recentOpenedBook != null &&
                    isAuthenticated

        val isChannelsEnabled =
            FeatureFlagManager.isQuickMenuOpenChannelsEnabled()

        // QR sign-in is offered only while no account exists.
        val isQrEnabled =
            FeatureFlagManager.isQuickMenuQrCodeSignInEnabled() &&
                    !isAuthenticated

        // -------------------------------------------------
        // Destination activity
        // -------------------------------------------------

        val homeActivity = if (isAuthenticated) {
            "com.dratetia.aqua.mojo.HomeActivity"
        } else {
            "com.dratetia.aqua.unauthenticatedhome.UnAuthenticatedHomeActivity"
        }

        // -------------------------------------------------
        // Shortcut configs
        // -------------------------------------------------

        val openBookShortcut = ShortcutConfig(
            id = "open_book",
            intent = Intent("com.melvivik.plus.custom.open_book")
                .setClassName(
                    context.packageName,
                    "com.dratetia.aqua.mojo.HomeActivity"
                ),
            icon = R.drawable.short_cut_open_book,
            shortLabel = R.string.open_book,
            longLabel = R.string.open_book,
            enabled = isOpenBookEnabled
        )

        // Like the open-book shortcut, this always targets HomeActivity; it is enabled only when
        // signed in.
        val openAudioShortcut = ShortcutConfig(
            id = "audio",
            intent = Intent("com.melvivik.plus.custom.audio")
                .setClassName(
                    context.packageName,
                    "com.dratetia.aqua.mojo.HomeActivity"
                ),
            icon = R.drawable.short_cut_open_audio,
            shortLabel = R.string.open_audio,
            longLabel = R.string.open_audio,
            enabled = isOpenAudioEnabled
        )

        // Only this shortcut's target follows sign-in state: HomeActivity when signed in, the
        // unauthenticated home otherwise. Its enabled flag does not depend on sign-in.
        val channelsShortcut = ShortcutConfig(
            id = "channels",
            intent = Intent("com.melvivik.plus.custom.channels")
                .setClassName(context.packageName, homeActivity),
            icon = R.drawable.short_cut_open_channel,
            shortLabel = R.string.watch_video,
            longLabel = R.string.watch_video,
            enabled = isChannelsEnabled
        )

        // Targets the splash screen rather than a home activity, carrying the qrcode action.
        val qrSignInShortcut = ShortcutConfig(
            id = "sign_in_with_qr_code",
            intent = Intent("com.melvivik.plus.custom.qrcode")
                .setClassName(
                    context.packageName,
                    "com.dratetia.aqua.auth.view.SplashScreenActivity"
                ),
            icon = R.drawable.short_cut_qr_code,
            shortLabel = R.string.sign_in_with_qr_code,
            longLabel = R.string.sign_in_with_qr_code,
            enabled = isQrEnabled
        )

        // -------------------------------------------------
        // Create ShortcutInfo list
        // -------------------------------------------------

        listOf(
            openBookShortcut,
            openAudioShortcut,
            channelsShortcut,
            qrSignInShortcut
        ).filter { it.enabled }
            .forEach { config ->

                shortcutInfoList.add(
                    ShortcutInfo.Builder(
                        context,
                        config.id
                    )
                        .setShortLabel(
                            context.resources?.getString(config.shortLabel).toString()
                        )
                        .setLongLabel(
                            context.resources?.getString(config.longLabel).toString()
                        )
                        .setIcon(
                            Icon.createWithResource(
                                context,
                                config.icon
                            )
                        )
                        .setIntent(config.intent)
                        .build()
                )
            }

        // Replaces all dynamic shortcuts; an empty list removes them all, so disabled shortcuts
        // disappear from the launcher.
        shortcutManager.dynamicShortcuts = shortcutInfoList
    }
}
