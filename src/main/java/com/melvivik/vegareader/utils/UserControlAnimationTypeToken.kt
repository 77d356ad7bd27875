/*
 * Gson TypeToken subclass that carries the UserControlAnimationData type for deserialization.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.media.uca.data.UserControlAnimationData

internal class UserControlAnimationTypeToken : TypeToken<UserControlAnimationData>()
