/*
 * Names the four back-end environments; PRE_PROD's value is hyphenated.
 */
package com.dratetia.auth.config

enum class Environment2(val value: String) {
    PROD("PROD"),
    STG("STG"),
    QA("QA"),
    PRE_PROD("PRE-PROD")
}
