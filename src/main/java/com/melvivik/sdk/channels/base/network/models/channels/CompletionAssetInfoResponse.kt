package com.melvivik.sdk.channels.base.network.models.channels
