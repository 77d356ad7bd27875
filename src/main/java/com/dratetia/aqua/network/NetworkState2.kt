package com.dratetia.aqua.network

/**
 * State of a bookshelf request as the screens show it: the outcome and, for a failure or an empty
 * result, the message to show.
 */
data class NetworkState2(val status: ContentState, val message: String? = null) {
    companion object {
        /**
         * Only noData, noNetwork and failed carry a message; running and success leave it null.
         */
        fun running() = NetworkState2(ContentState.RUNNING)

        fun success() = NetworkState2(ContentState.SUCCESS)

        fun noData(message: String?) = NetworkState2(ContentState.NO_DATA, message)

        fun noNetwork(message: String?) = NetworkState2(ContentState.NO_NETWORK, message)

        fun failed(message: String?) = NetworkState2(ContentState.FAILED, message)
    }
}
