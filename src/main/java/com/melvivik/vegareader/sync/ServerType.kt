package com.melvivik.vegareader.sync

/**
 * Which annotation server the reader talks to: PI sends app id and version headers, OTHERS sends
 * the api key.
 */
enum class ServerType {
    PI,
    /**
     * BookDataHelper.exportNotes picks the V3 export only for this value; PI and null use V4.
     */
    OTHERS
}
