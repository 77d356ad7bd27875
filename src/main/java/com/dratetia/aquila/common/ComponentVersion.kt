/*
 * Pairs a property name with a version string in one constant.
 */
package com.dratetia.aquila.common

enum class ComponentVersion(@JvmField val propertyName: String, @JvmField val propertyValue: String) {
    COMPONENT_VERSION("componentVersion", "0.1.049")
}
