/*
 * AppBarLayout.Behavior subclass whose Context and AttributeSet constructor lets layouts attach it
 * from XML.
 */
package com.dratetia.assessment.citeassessment.view

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.appbar.AppBarLayout

class AppBarLayoutBehavior : AppBarLayout.Behavior {

    constructor() : super() {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
}
