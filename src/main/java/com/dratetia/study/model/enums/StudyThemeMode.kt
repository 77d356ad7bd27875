/*
 * Three theme constants (light, dark and sepia) that carry no data.
 */
package com.dratetia.study.model.enums

enum class StudyThemeMode {
    LIGHT,
    DARK,
    SEPIA
}
