/*
 * Gson TypeToken subclass that keeps the full List<QuestionDetails> type for deserialization.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.altair.sdk.interactive.view.survey.QuestionDetails

internal class QuestionDetailsListTypeToken : TypeToken<List<QuestionDetails>>()
