/*
 * Gson TypeToken subclass that carries the Glossary type for deserialization.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.model.Glossary

internal class GlossaryTypeToken : TypeToken<Glossary>()
