/*
 * Gson TypeToken that carries the nullable UserControlAnimationData type for deserialization
 * calls.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.media.uca.data.UserControlAnimationData

class InteractiveUserControlAnimationType : TypeToken<UserControlAnimationData?>() {}
