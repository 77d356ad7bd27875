/*
 * Pairs an index id with its media references for playlist conversion.
 */
package com.melvivik.vegareader.model

class AudioBookData(var indexId: String, var mediaRef: List<MediaRef>) {

}
