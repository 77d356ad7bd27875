/*
 * Lists three design variants; their declaration order fixes their ordinals at 0, 1 and 2.
 */
package com.dratetia.altair.sdk.content2

enum class DesignVariant {

    DESIGN_1,
    DESIGN_2,

    DESIGN_3
}
