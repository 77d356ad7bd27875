/*
 * Empty open base for items, serializable so subclasses can go through Java serialization.
 */
package com.dratetia.altair.sdk.model

import java.io.Serializable

open class BaseItem() : Serializable
