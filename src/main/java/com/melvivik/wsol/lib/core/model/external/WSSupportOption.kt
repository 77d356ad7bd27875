package com.melvivik.wsol.lib.core.model.external

/**
 * The kinds of writing support a WSOL assessment offers; a support action header names one by
 * its constant name. No constant is referenced by this app.
 */
enum class WSSupportOption
