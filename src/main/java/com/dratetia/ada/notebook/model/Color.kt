/*
 * Models a highlight colour as a sealed set of fixed singletons, each tied to a theme attribute
 * resource id, plus a Custom variant that carries any raw int. Each singleton parcels only a
 * marker int. On reading, it returns its own instance when that int is nonzero and null when it is
 * zero. So which colour comes back depends on which CREATOR the reader uses, not on the parcel
 * data. Custom instead writes its colour value and rebuilds a new instance from it.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.ada.notebook.R

/**
 * color holds an attribute id for the fixed variants, zero for None and any int for Custom; it is
 * open so that Custom can redeclare it as its own data-class property.
 */
sealed class Color(open val color: Int) : Parcelable {

    object Green : Color(R.attr.notebookHighlightGreen) {
        override fun describeContents(): Int = 0

        /**
         * Writes only the marker 1, so nothing in the parcel identifies Green; a reader must
         * already know to use Green.CREATOR.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Green?> = object : Parcelable.Creator<Green?> {
            override fun createFromParcel(parcel: Parcel): Green? {
                // Any nonzero int, such as the 1 from writeToParcel, yields the Green singleton,
                // so identity checks still hold after unparceling; 0 gives null.
                return if (parcel.readInt() != 0) {
                    Green
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<Green?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same marker-int parcel format as Green, bound to R.attr.notebookHighlightYellow; read it
     * back only through Yellow.CREATOR.
     */
    object Yellow : Color(R.attr.notebookHighlightYellow) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Yellow?> = object : Parcelable.Creator<Yellow?> {
            override fun createFromParcel(parcel: Parcel): Yellow? {
                return if (parcel.readInt() != 0) {
                    Yellow
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<Yellow?> {
                return arrayOfNulls(size)
            }
        }
    }

    object Pink : Color(R.attr.notebookHighlightPink) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Pink?> = object : Parcelable.Creator<Pink?> {
            override fun createFromParcel(parcel: Parcel): Pink? {
                return if (parcel.readInt() != 0) {
                    Pink
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<Pink?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Bound to R.attr.notebookHighlightBlueColor; a zero int read by its CREATOR gives null, not
     * Blue.
     */
    object Blue : Color(R.attr.notebookHighlightBlueColor) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Blue?> = object : Parcelable.Creator<Blue?> {
            override fun createFromParcel(parcel: Parcel): Blue? {
                return if (parcel.readInt() != 0) {
                    Blue
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<Blue?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Bound to a strip-highlight attribute, unlike the lighter variants above; its parcel format
     * matches Green.
     */
    object DarkGreen : Color(R.attr.notebookStripHighlightGreen) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DarkGreen?> = object : Parcelable.Creator<DarkGreen?> {
            override fun createFromParcel(parcel: Parcel): DarkGreen? {
                return if (parcel.readInt() != 0) {
                    DarkGreen
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<DarkGreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    object DarkYellow : Color(R.attr.notebookWidgetDarkHighlightYellowColor) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DarkYellow?> = object : Parcelable.Creator<DarkYellow?> {
            override fun createFromParcel(parcel: Parcel): DarkYellow? {
                return if (parcel.readInt() != 0) {
                    DarkYellow
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<DarkYellow?> {
                return arrayOfNulls(size)
            }
        }
    }

    object DarkPink : Color(R.attr.notebookStripHighlightPink) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DarkPink?> = object : Parcelable.Creator<DarkPink?> {
            override fun createFromParcel(parcel: Parcel): DarkPink? {
                return if (parcel.readInt() != 0) {
                    DarkPink
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<DarkPink?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Bound to R.attr.notebookHighDarkBlueColor; like each singleton here, it ignores the flags
     * argument when writing.
     */
    object DarkBlue : Color(R.attr.notebookHighDarkBlueColor) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DarkBlue?> = object : Parcelable.Creator<DarkBlue?> {
            override fun createFromParcel(parcel: Parcel): DarkBlue? {
                return if (parcel.readInt() != 0) {
                    DarkBlue
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<DarkBlue?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Carries 0 as its colour value but still parcels the marker 1, so reading it back gives None
     * rather than null.
     */
    object None : Color(0) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<None?> = object : Parcelable.Creator<None?> {
            override fun createFromParcel(parcel: Parcel): None? {
                return if (parcel.readInt() != 0) {
                    None
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<None?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds a caller-supplied int directly; because it is a data class, two Custom values with the
     * same int compare equal.
     */
    data class Custom(override val color: Int) : Color(color) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes the colour itself rather than a marker, so a value of 0 round-trips as
            // Custom(0) and not as null.
            parcel.writeInt(color)
        }

        companion object CREATOR : Parcelable.Creator<Custom> {
            override fun createFromParcel(parcel: Parcel): Custom {
                return Custom(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Custom?> {
                return arrayOfNulls(size)
            }
        }
    }
}
