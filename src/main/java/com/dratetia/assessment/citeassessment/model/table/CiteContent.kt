package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable

/**
 * One node of CITE question content. CiteContentDeserializer picks the subclass from "type"; each
 * subclass parcels its own fields.
 */
abstract class CiteContent : Parcelable {
    /**
     * Both stay null until set, so readers must handle a node without a type or id.
     */
    var type: String? = null
    var id: String? = null
}
