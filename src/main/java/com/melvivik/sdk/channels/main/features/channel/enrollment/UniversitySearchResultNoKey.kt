package com.melvivik.sdk.channels.main.features.channel.enrollment
