/*
 * Models a link entry read from JSON through field-level Jackson annotations, with an optional
 * print flag and optional link, popup and title parts, and makes the whole tree Parcelable so it
 * can travel in an Android Parcel. Each nullable part is written as an int presence flag, 1 or 0,
 * followed by its data only when it is present, and each CREATOR reads that same sequence back.
 * Nested content lists are written as flag, count, then each CiteContent element, so writes and
 * reads must stay in the same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * In the parcel, showPrint keeps null apart from false: null writes [0], false writes [1, 0] and
 * true writes [1, 1]. The Kotlin default of false applies only when a constructor call leaves the
 * argument out.
 */
data class ContentLink(

    @field:JsonProperty("showPrint")
    val showPrint: Boolean? = false,

    @field:JsonProperty("link")
    val link: LinkData? = null,

    @field:JsonProperty("popup")
    val popup: PopupData? = null,

    @field:JsonProperty("title")
    val title: TitleData? = null

) : CiteContent() {

    /**
     * Returns 0 because this object holds no file descriptors that need special handling.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the four properties in constructor order, and createFromParcel reads them in that
     * same order. Adding, removing or reordering a property must change both sides together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        this.run {
            if (showPrint != null) {
                parcel.writeInt(1)
                // Inside the non-null branch, showPrint is smart-cast to Boolean. It is stored as
                // an int because this encoding writes the flag and the value as two ints.
                parcel.writeInt(if (showPrint) 1 else 0)
            } else {
                parcel.writeInt(0)
            }
        }
        this.run {
            if (link != null) {
                parcel.writeInt(1)
                // Nested parts are written inline through their own writeToParcel with no class
                // name, so the reader must call the matching CREATOR directly.
                link.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        this.run {
            if (popup != null) {
                parcel.writeInt(1)
                popup.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        this.run {
            if (title != null) {
                parcel.writeInt(1)
                title.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentLink> = object : Parcelable.Creator<ContentLink> {
            override fun createFromParcel(parcel: Parcel): ContentLink {
                // Kotlin evaluates these arguments left to right, so the reads below consume the
                // parcel in exactly the order writeToParcel produced it.
                return ContentLink(
                    if(parcel.readInt() != 0) {
                        // The second int is the stored value, and any non-zero value reads back as
                        // true.
                        parcel.readInt() != 0
                    } else {
                        null
                    },
                    if(parcel.readInt() != 0) {
                        LinkData.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    if(parcel.readInt() != 0) {
                        PopupData.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    if(parcel.readInt() != 0) {
                        TitleData.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                )
            }

            override fun newArray(size: Int): Array<ContentLink?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parcel layout is the displayType string, then the content list as [0] or [1, count,
     * elements], then the externalUrl string. The strings need no flag because writeString and
     * readString carry null themselves.
     */
    data class PopupData(

        @field:JsonProperty("displayType")
        val displayType: String? = null,

        @field:JsonProperty("content")
        val content: List<CiteContent>? = null,

        @field:JsonProperty("externalUrl")
        val externalUrl: String?

    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(displayType)
            this.run {
                if (content != null) {
                    parcel.writeInt(1)
                    // The count lets the reader stop after exactly these elements. An empty list
                    // writes [1, 0] and reads back as an empty list, not as null.
                    parcel.writeInt(content.size)
                    for (element in content) {
                        // writeParcelable records each element's class name before its data, so a
                        // list mixing CiteContent subtypes comes back with each element as its own
                        // type.
                        parcel.writeParcelable(element, flags)
                    }
                } else {
                    parcel.writeInt(0)
                }
            }
            parcel.writeString(externalUrl)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PopupData> = object : Parcelable.Creator<PopupData> {
                override fun createFromParcel(parcel: Parcel): PopupData {
                    return PopupData(
                        parcel.readString(),
                        if (parcel.readInt() != 0) {
                            var n = parcel.readInt()
                            val list = mutableListOf<CiteContent>()
                            while (n != 0) {
                                // readParcelable looks up the written class name through
                                // PopupData's class loader to find that subtype's CREATOR.
                                list.add(parcel.readParcelable(
                                    PopupData::class.java.classLoader
                                ))
                                n--
                            }
                            list
                        } else {
                            null
                        },
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<PopupData?> {
                    return arrayOfNulls(size)
                }

            }
        }

    }

    /**
     * Parcel layout is only the content list, written as [0] for null or [1, count, elements].
     */
    data class TitleData(

        @field:JsonProperty("content")
        val content: List<CiteContent>? = null

    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            this.run {
                if (content != null) {
                    parcel.writeInt(1)
                    parcel.writeInt(content.size)
                    for (element in content) {
                        parcel.writeParcelable(element, flags)
                    }
                } else {
                    parcel.writeInt(0)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TitleData> = object : Parcelable.Creator<TitleData> {
                override fun createFromParcel(parcel: Parcel): TitleData {
                    return TitleData(
                        if (parcel.readInt() != 0) {
                            var n = parcel.readInt()
                            val list = mutableListOf<CiteContent>()
                            while (n != 0) {
                                list.add(parcel.readParcelable(
                                    TitleData::class.java.classLoader
                                ))
                                n--
                            }
                            list
                        } else {
                            null
                        }
                    )
                }

                override fun newArray(size: Int): Array<TitleData?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    /**
     * Parcel layout is the linkType string, then the icon string, then the content list as [0] or
     * [1, count, elements], matching the read order in the CREATOR below.
     */
    data class LinkData(

        @field:JsonProperty("linkType")
        val linkType: String? = null,

        @field:JsonProperty("icon")
        val icon: String? = null,

        @field:JsonProperty("content")
        val content: List<CiteContent>? = null

    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(linkType)
            parcel.writeString(icon)
            this.run {
                if (content != null) {
                    parcel.writeInt(1)
                    parcel.writeInt(content.size)
                    for (element in content) {
                        parcel.writeParcelable(element, flags)
                    }
                } else {
                    parcel.writeInt(0)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LinkData> = object : Parcelable.Creator<LinkData> {
                override fun createFromParcel(parcel: Parcel): LinkData {
                    return LinkData(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) {
                            var n = parcel.readInt()
                            val list = mutableListOf<CiteContent>()
                            while (n != 0) {
                                list.add(parcel.readParcelable(
                                    LinkData::class.java.classLoader
                                ))
                                n--
                            }
                            list
                        } else {
                            null
                        }
                    )
                }

                override fun newArray(size: Int): Array<LinkData?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

}
