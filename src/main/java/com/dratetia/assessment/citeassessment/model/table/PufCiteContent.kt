package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable

/**
 * One node of PUF question content. PufCiteContentDeserializer picks the subclass from "type";
 * each subclass parcels its own fields.
 */
abstract class PufCiteContent : Parcelable {
    /**
     * Both stay null until set, so readers must handle a node without a type or id.
     */
    var type: String? = null
    var id: String? = null
}
