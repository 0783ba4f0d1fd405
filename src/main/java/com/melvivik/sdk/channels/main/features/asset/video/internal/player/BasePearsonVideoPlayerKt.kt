package com.melvivik.sdk.channels.main.features.asset.video.internal.player
