package com.dratetia.ada.common.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Lets a container be written as "bag += disposable"; the work is delegated to the container's own
 * add method.
 */
operator fun CompositeDisposable.plusAssign(disposable: Disposable) { add(disposable) }
