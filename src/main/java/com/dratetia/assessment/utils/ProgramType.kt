package com.dratetia.assessment.utils

/**
 * Program kinds; ILP and GLP are used as they stand.
 */
enum class ProgramType {
    ILP,
    GLP
}
