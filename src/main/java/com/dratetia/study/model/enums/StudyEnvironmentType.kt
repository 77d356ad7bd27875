/*
 * Four environment constants, from QA to PRODUCTION, that carry no data.
 */
package com.dratetia.study.model.enums

enum class StudyEnvironmentType {
    QA,
    INT,
    STAGING,
    PRODUCTION
}
