package com.dratetia.ada.common.rx

import i.a.z.b
import i.a.z.c

/**
 * Lets a container be written as "bag += disposable"; the work is delegated to the container's own
 * b method.
 */
operator fun b.plusAssign(disposable: c) { b(disposable) }
