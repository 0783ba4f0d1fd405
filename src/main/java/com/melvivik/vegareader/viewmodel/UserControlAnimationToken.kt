/*
 * Gson TypeToken that captures UserControlAnimationData for Gson deserialization.
 */
package com.melvivik.vegareader.viewmodel

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.media.uca.data.UserControlAnimationData

class UserControlAnimationToken : TypeToken<UserControlAnimationData>()
