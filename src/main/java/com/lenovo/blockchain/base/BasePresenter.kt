/*
 * Gives presenters default hooks: no disposable container, a no-op addSubscription, and a
 * detachView that clears a container while it is not disposed.
 */
package com.lenovo.blockchain.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 *  Base presenter
 */

interface BasePresenter {
    val compositeDisposable: CompositeDisposable?  //  default return null
                        get() = null

    fun addSubscription(disposable: Disposable) {}

    fun detachView() {
        compositeDisposable?.let { sub -> if (! sub.isDisposed) { sub.clear() } }
    }
}
