/*
 * Header row with a title, usable wherever AccountRowItem is expected.
 */
package com.dratetia.aqua.settings.model

import androidx.annotation.Keep

@Keep
data class SettingHeader(val title: String) : AccountRowItem
