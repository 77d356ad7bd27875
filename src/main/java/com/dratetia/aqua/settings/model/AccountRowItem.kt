/*
 * Marker interface letting header and user rows share one list type.
 */
package com.dratetia.aqua.settings.model

interface AccountRowItem
