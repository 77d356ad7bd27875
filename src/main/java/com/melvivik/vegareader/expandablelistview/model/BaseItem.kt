package com.melvivik.vegareader.expandablelistview.model

/**
 * expandable entity.
 *
 */
interface BaseItem
