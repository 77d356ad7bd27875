package com.dratetia.ada.common.result

/**
 * A class to represent the state of some emitted data.
 */
sealed class Result<T> {
    /**
     * An empty state indicating the content is still being loaded.
     */
    class Loading<T: Any> : Result<T>()

    /**
     * A state representing that the content has been loaded with payload attached.
     * @property payload the data the content is loaded with. Consumers should check to ensure this
     * is not null.
     */
    data class Content<T: Any>(val payload: T?) : Result<T>()

    /**
     * A state representing that an error has occurred.
     * @property payload the data attached to the error
     */
    data class Error<T>(val payload: T?): Result<T>()
}
