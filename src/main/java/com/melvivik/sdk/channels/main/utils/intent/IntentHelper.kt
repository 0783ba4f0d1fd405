package com.melvivik.sdk.channels.main.utils.intent

/**
 * The SDK's helper for building intents, bound in utilsModule. No code in the SDK calls a member
 * of it yet, so it declares none.
 */
interface IntentHelper
