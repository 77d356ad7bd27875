/*
 * Gson type token for parsing annotation tag JSON into a list of AnnotationTag.
 */
package com.melvivik.vegareader.analytics

import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.db.entities.AnnotationTag

class AnnotationTagListToken :
    TypeToken<MutableList<AnnotationTag?>?>()
