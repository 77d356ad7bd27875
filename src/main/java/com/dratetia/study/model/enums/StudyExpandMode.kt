/*
 * A two-state expand or collapse flag that carries no data.
 */
package com.dratetia.study.model.enums

enum class StudyExpandMode {
    EXPAND,
    COLLAPSE
}
