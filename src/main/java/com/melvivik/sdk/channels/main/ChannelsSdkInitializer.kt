/*
 * Guards SDK setup with a flag. init builds the Koin app from the host args into the holder and
 * starts AndroidThreeTen only while the flag is clear, and close shuts that app down and clears
 * the flag. LaTeX is checked on its own, so close leaves it running.
 */
package com.melvivik.sdk.channels.main

import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinAppHolder
import com.melvivik.sdk.channels.main.di.getChannelsSdkKoinApp
import io.nano.tex.LaTeX
import java.util.concurrent.atomic.AtomicBoolean
import com.jakewharton.threetenabp.AndroidThreeTen

object ChannelsSdkInitializer {

    private val isInit = AtomicBoolean(false)

    fun isInitialized(): Boolean = isInit.get()

    fun close() {
        ChannelsSdkKoinAppHolder.koinApp.close()
        isInit.set(false)
    }

    fun init(
        args: ChannelsSdkArgs,
        params: ChannelsSdkParams
    ) {
        // With closeBeforeInit a repeat init rebuilds from the new args; without it the repeat is
        // skipped.
        if (isInitialized() && params.closeBeforeInit) {
            close()
        }
        if (!isInitialized()) {
            ChannelsSdkKoinAppHolder.koinApp = getChannelsSdkKoinApp(args)
            AndroidThreeTen.init(args.context)
            isInit.set(true)
        }
        if (!LaTeX.instance().isInitialized) {
            LaTeX.instance().init(args.context.applicationContext)
        }
    }
}
