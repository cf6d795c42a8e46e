package com.lenovo.blockchain.base

/**
 *  Base view
 */
interface BaseView<T> {
        /**
         * Mutable, so the presenter can be assigned after the view exists.
         */
        var presenter: T
}
