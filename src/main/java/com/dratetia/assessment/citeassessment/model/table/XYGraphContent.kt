/*
 * Models an XY graph's settings (size, title styling, grid, plots, two axes, labels, interaction
 * options, regions and shapes) as nullable fields, and moves the whole tree through an Android
 * Parcel. Each class writes its fields in a fixed order in writeToParcel and reads them back in
 * that same order in its Parcel constructor. Outer classes drive the nested ones by calling their
 * writeToParcel and constructors inline. Nullable numbers and booleans travel as a presence int (1
 * or 0) followed by the value, and nested object lists as a presence int, a count and then each
 * element.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * Root graph model. Every field defaults to null, so a partly filled instance can be built with
 * named arguments. Data-class equality compares the nested lists by content. Only visible is
 * declared var, so it alone can change after construction. The Parcel constructor passes values
 * positionally in this parameter order, so reordering parameters silently shifts which value lands
 * in which field.
 */
data class XYGraphContent(val name: String? = null,
                          var visible: Boolean? = null,
                          val width: Int? = null,
                          val height: Int? = null,
                          val isotropic: Boolean? = null,
                          val squareGraph: Boolean? = null,
                          val gridColor: String? = null,
                          val titleFont: String? = null,
                          val titleFontSize: Double? = null,
                          val showGrid: Boolean? = null,
                          val showOutline: Boolean? = null,
                          val graphTitle: String? = null,
                          val titlePosition: String? = null,
                          val size: Int? = null,
                          val titleColor: String? = null,
                          val isZoomed: Boolean? = null,
                          val hasZoomButton: Boolean? = null,
                          val graphStyle: String? = null,
                          val hasDataGraph: Boolean? = null,
                          val defaultDateFormat: String? = null,
                          val hasInteractions: Boolean? = null,
                          val hasSdGrapher: Boolean? = null,
                          val altText: String? = null,
                          val printing: Boolean? = null,
                          val showXYCursor: Boolean? = null,
                          val useMobileUI: Boolean? = null,
                          val dataGraphOptions: DataGraphOptions? = null,
                          val formatSettings: FormatSettings? = null,
                          val plots: List<Plot>? = null,
                          val axisX: AxisX? = null,
                          val axisY: AxisY? = null,
                          val labels: List<Label>? = null,
                          val interactionsOptions: List<interactionsOption>? = null,
                          val regions: List<String>? = null,
                          val shapes: List<String>? = null) : CiteContent(), Parcelable {

    // Rebuilds an instance from a Parcel, one positional argument per field, in exactly the order
    // writeToParcel emits them. Each read consumes data from the Parcel's current position, so one
    // missing, extra or swapped read shifts every later field, nested objects included. For a
    // nullable number the first readInt is the presence flag, and any non-zero flag means a value
    // follows. For booleans, any non-zero stored int reads back as true.
    @Suppress("DEPRECATION")
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            if (0 != parcel.readInt()) parcel.readInt() else null,
            if (0 != parcel.readInt()) parcel.readInt() else null,
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            parcel.readString(),
            parcel.readString(),
            if (0 != parcel.readInt()) parcel.readDouble() else null,
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            parcel.readString(),
            parcel.readString(),
            if (0 != parcel.readInt()) parcel.readInt() else null,
            parcel.readString(),
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            parcel.readString(),
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            parcel.readString(),
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            parcel.readString(),
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
            if (0 != parcel.readInt()) DataGraphOptions(parcel) else null,
            if (0 != parcel.readInt()) FormatSettings(parcel) else null,
            parcel.run { if (0 != readInt()) List(size = readInt()) { Plot(parcel) } else null },
            if (0 != parcel.readInt()) AxisX(parcel) else null,
            if (0 != parcel.readInt()) AxisY(parcel) else null,
            parcel.run { if (0 != readInt()) List(size = readInt()) { Label(parcel) } else null },
            parcel.run { if (0 != readInt()) List(size = readInt()) { interactionsOption(parcel) } else null },
            parcel.createStringArrayList(),
            parcel.createStringArrayList())

    // Writes every field in the same order the Parcel constructor reads them, so a new field must
    // go at the same position in both places. Strings go straight through writeString, which
    // carries null itself. Nullable Ints, Doubles and Booleans need an explicit presence int
    // because the primitive writers have no null form.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // with makes the Parcel the receiver, so writeInt and writeString need no prefix while
        // property names still resolve to this object's fields.
        with(parcel) {
            writeString(name)
            // Example: visible = false writes 1 then 0; the reader sees flag 1, reads 0, and 0 !=
            // 0 gives false. visible = null writes a lone 0, so the reader skips the value read
            // and yields null.
            if (visible != null) {
                writeInt(1)
                writeInt(if (visible == true) 1 else 0)
            } else
                writeInt(0)
            // Example: width = 640 writes 1 then 640, while null writes only 0. A width of 0 still
            // round-trips as 0 rather than null, because only the flag decides presence.
            if (width != null) {
                writeInt(1)
                writeInt(width)
            } else
                writeInt(0)
            if (height != null) {
                writeInt(1)
                writeInt(height)
            } else
                writeInt(0)
            if (isotropic != null) {
                writeInt(1)
                writeInt(if (isotropic == true) 1 else 0)
            } else
                writeInt(0)
            if (squareGraph != null) {
                writeInt(1)
                writeInt(if (squareGraph == true) 1 else 0)
            } else
                writeInt(0)
            writeString(gridColor)
            writeString(titleFont)
            // The font size is a Double, so after the flag it uses writeDouble. The constructor
            // must match it with readDouble, not readInt, or the read positions diverge.
            if (titleFontSize != null) {
                writeInt(1)
                writeDouble(titleFontSize)
            } else
                writeInt(0)
            if (showGrid != null) {
                writeInt(1)
                writeInt(if (showGrid == true) 1 else 0)
            } else
                writeInt(0)
            if (showOutline != null) {
                writeInt(1)
                writeInt(if (showOutline == true) 1 else 0)
            } else
                writeInt(0)
            writeString(graphTitle)
            writeString(titlePosition)
            if (size != null) {
                writeInt(1)
                writeInt(size)
            } else
                writeInt(0)
            writeString(titleColor)
            if (isZoomed != null) {
                writeInt(1)
                writeInt(if (isZoomed == true) 1 else 0)
            } else
                writeInt(0)
            if (hasZoomButton != null) {
                writeInt(1)
                writeInt(if (hasZoomButton == true) 1 else 0)
            } else
                writeInt(0)
            writeString(graphStyle)
            if (hasDataGraph != null) {
                writeInt(1)
                writeInt(if (hasDataGraph == true) 1 else 0)
            } else
                writeInt(0)
            writeString(defaultDateFormat)
            if (hasInteractions != null) {
                writeInt(1)
                writeInt(if (hasInteractions == true) 1 else 0)
            } else
                writeInt(0)
            if (hasSdGrapher != null) {
                writeInt(1)
                writeInt(if (hasSdGrapher == true) 1 else 0)
            } else
                writeInt(0)
            writeString(altText)
            if (printing != null) {
                writeInt(1)
                writeInt(if (printing == true) 1 else 0)
            } else
                writeInt(0)
            if (showXYCursor != null) {
                writeInt(1)
                writeInt(if (showXYCursor == true) 1 else 0)
            } else
                writeInt(0)
            if (useMobileUI != null) {
                writeInt(1)
                writeInt(if (useMobileUI == true) 1 else 0)
            } else
                writeInt(0)
            // Nested objects are written inline with their own writeToParcel rather than
            // writeParcelable, so no class name goes into the Parcel. The reader must know the
            // type at this position and calls the DataGraphOptions constructor directly.
            if (dataGraphOptions != null) {
                writeInt(1)
                dataGraphOptions.writeToParcel(this, 0)
            } else
                writeInt(0)
            if (formatSettings != null) {
                writeInt(1)
                formatSettings.writeToParcel(this, 0)
            } else
                writeInt(0)
            // Lists carry a flag, the count, then each element back to back. Example: two plots
            // write 1, 2, then plot one's fields, then plot two's fields. An empty list writes 1,
            // 0 and reads back as an empty list, distinct from null, which writes only 0. The
            // count is read before any element, so a negative count in a damaged Parcel makes
            // List() throw.
            if (plots != null) {
                writeInt(1)
                writeInt(plots.size)
                plots.forEach {
                    // Inside with(parcel), parcel and this are the same object, so each Plot
                    // appends to the same stream right after the count.
                    it.writeToParcel(parcel, 0)
                }
            } else
                writeInt(0)
            // AxisX and AxisY are written at fixed slots and read with their own constructors.
            // Their field orders differ, so an AxisX payload cannot be read back as AxisY.
            if (axisX != null) {
                writeInt(1)
                axisX.writeToParcel(this, 0)
            } else
                writeInt(0)
            if (axisY != null) {
                writeInt(1)
                axisY.writeToParcel(this, 0)
            } else
                writeInt(0)
            // Labels follow the same flag, count, elements layout as plots, so the reader invokes
            // the Label constructor exactly count times.
            if (labels != null) {
                writeInt(1)
                writeInt(labels.size)
                labels.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } else
                writeInt(0)
            // Each interactionsOption writes its own nested Param list, so this block's length
            // depends on those inner counts as well as the outer one.
            if (interactionsOptions != null) {
                writeInt(1)
                writeInt(interactionsOptions.size)
                interactionsOptions.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } else
                writeInt(0)
            // String lists use the platform's writeStringList, which records null itself, so no
            // presence flag is written. The constructor pairs these two calls with
            // createStringArrayList in the same order: regions, then shapes.
            writeStringList(regions)
            writeStringList(shapes)
        }
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Named CREATOR so the platform finds it as the class's static CREATOR field when unparceling.
    // createFromParcel delegates to the Parcel constructor.
    companion object CREATOR : Parcelable.Creator<XYGraphContent> {
        override fun createFromParcel(parcel: Parcel): XYGraphContent {
            return XYGraphContent(parcel)
        }

        /**
         * Supplies a typed array of nulls for the platform to fill when it unparcels arrays of
         * this type.
         */
        override fun newArray(size: Int): Array<XYGraphContent?> {
            return arrayOfNulls(size)
        }
    }

    // Holds a single optional count, encoded like any nullable Int: 1 then the value, or a lone 0.
    data class DataGraphOptions(val count: Int? = null) : Parcelable {
        /**
         * Reads the flag and, only if it is non-zero, the count. It consumes exactly what
         * writeToParcel below emits, which the enclosing reader relies on to stay aligned.
         */
        constructor(parcel: Parcel) : this(
                if (0 != parcel.readInt()) parcel.readInt() else null) {
        }

        /**
         * Example: count = 5 writes 1, 5; count = null writes 0 alone.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                if (count != null) {
                    writeInt(1)
                    writeInt(count)
                } else
                    writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Lets the platform rebuild a DataGraphOptions parceled on its own; the enclosing graph
         * calls the constructor directly instead.
         */
        companion object CREATOR : Parcelable.Creator<DataGraphOptions> {
            override fun createFromParcel(parcel: Parcel): DataGraphOptions {
                return DataGraphOptions(parcel)
            }

            override fun newArray(size: Int): Array<DataGraphOptions?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Holds three optional number-formatting characters. Each is a string, so writeString carries
    // null without a flag.
    data class FormatSettings(
            val thousandsSeparator: String? = null,
            val decimalCharacter: String? = null,
            val currencyCharacter: String? = null): Parcelable {
        /**
         * Reads the three strings in declaration order: thousands separator, decimal character,
         * currency character.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()) {
        }

        /**
         * The order must match the constructor. Swapping two writeString calls would not fail; it
         * would silently exchange the characters, for example turning a ',' separator into the
         * decimal mark.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(thousandsSeparator)
                writeString(decimalCharacter)
                writeString(currencyCharacter)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FormatSettings> {
            override fun createFromParcel(parcel: Parcel): FormatSettings {
                return FormatSettings(parcel)
            }

            override fun newArray(size: Int): Array<FormatSettings?> {
                return arrayOfNulls(size)
            }
        }
    }

    // One plotted series: point coordinates plus line and symbol styling. xPts and yPts are
    // separate lists, and nothing checks that their sizes agree.
    data class Plot(val xPts: List<Double>? = null,
                    val yPts: List<Double>? = null,
                    val lineColor: String? = null,
                    val lineStyle: String? = null,
                    val symbols: String? = null,
                    val symbolSize: Int? = null,
                    val symbolColor: String? = null,
                    val symbolBackgroundColor: String? = null,
                    val symbolStrokeSize: Int? = null,
                    val fillSymbols: Boolean? = null,
                    val drawLines: Boolean? = null,
                    val noRegion: Boolean? = null,
                    val clip: Boolean? = null,
                    val useThinLine: Boolean? = null,
                    val visible: Boolean? = null,
                    val hint: String? = null,
                    val plotType: String? = null) : Parcelable {
        /**
         * Reads the two coordinate lists first, then the styling fields, in the order
         * writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(
                parcel.run {
                    // Presence flag for xPts; 0 means the list was null and no count follows.
                    if (0 != readInt())
                        // List() calls the lambda once per index in order, so readDouble pulls the
                        // doubles sequentially. A count of 3 consumes three doubles.
                        List(size = readInt()) {
                            readDouble()
                        } else null
                },
                parcel.run {
                    // yPts uses the same layout and starts right after the last x value.
                    if (0 != readInt())
                        List(size = readInt()) {
                            readDouble()
                        } else null
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString()) {
        }

        /**
         * Each coordinate list writes a flag, a count and the raw doubles. The remaining fields
         * follow the usual string or flagged-primitive patterns.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                // Example: xPts = [0.0, 1.5] writes 1, 2, 0.0, 1.5. xPts = null writes 0, and yPts
                // begins at the next position.
                if (xPts != null) {
                    writeInt(1)
                    writeInt(xPts.size)
                    xPts.forEach {
                        writeDouble(it)
                    }
                } else
                    writeInt(0)
                // yPts is written independently of xPts, so lists of different lengths survive the
                // round trip unchanged.
                if (yPts != null) {
                    writeInt(1)
                    writeInt(yPts.size)
                    yPts.forEach {
                        writeDouble(it)
                    }
                } else
                    writeInt(0)
                writeString(lineColor)
                writeString(lineStyle)
                writeString(symbols)
                // symbolSize and symbolStrokeSize are the Ints among the strings, and each needs
                // its flag to keep null distinct from 0.
                if (symbolSize != null) {
                    writeInt(1)
                    writeInt(symbolSize)
                } else
                    writeInt(0)
                writeString(symbolColor)
                writeString(symbolBackgroundColor)
                if (symbolStrokeSize != null) {
                    writeInt(1)
                    writeInt(symbolStrokeSize)
                } else
                    writeInt(0)
                // Six flagged booleans follow in a row, fillSymbols through visible. Their order
                // here must match the six boolean reads in the constructor.
                if (fillSymbols != null) {
                    writeInt(1)
                    writeInt(if (fillSymbols == true) 1 else 0)
                } else
                    writeInt(0)
                if (drawLines != null) {
                    writeInt(1)
                    writeInt(if (drawLines == true) 1 else 0)
                } else
                    writeInt(0)
                if (noRegion != null) {
                    writeInt(1)
                    writeInt(if (noRegion == true) 1 else 0)
                } else
                    writeInt(0)
                if (clip != null) {
                    writeInt(1)
                    writeInt(if (clip == true) 1 else 0)
                } else
                    writeInt(0)
                if (useThinLine != null) {
                    writeInt(1)
                    writeInt(if (useThinLine == true) 1 else 0)
                } else
                    writeInt(0)
                if (visible != null) {
                    writeInt(1)
                    writeInt(if (visible == true) 1 else 0)
                } else
                    writeInt(0)
                // hint and plotType close the record, so the next Plot in a list starts right
                // after plotType.
                writeString(hint)
                writeString(plotType)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Plot> {
            override fun createFromParcel(parcel: Parcel): Plot {
                return Plot(parcel)
            }

            override fun newArray(size: Int): Array<Plot?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Settings for the horizontal axis: range, tick and label spacing, title and label fonts,
    // custom ticks and flags. Font sizes here are strings, unlike the graph's Double
    // titleFontSize, so they travel through writeString without a flag.
    data class AxisX(val minimum: Double? = null,
                     val maximum: Double? = null,
                     val orientation: String? = null,
                     val location: String? = null,
                     val labelSpacing: Int? = null,
                     val labelOrigin: Int? = null,
                     val tickSpacing: Double? = null,
                     val showMinArrow: Boolean? = null,
                     val showMaxArrow: Boolean? = null,
                     val title: String? = null,
                     val color: String? = null,
                     val titleFontFamily: String? = null,
                     val titleFontSize: String? = null,
                     val altTitlePos: Boolean? = null,
                     val hideTicks: Boolean? = null,
                     val tickLabelMargin: Int? = null,
                     val tickStyle: String? = null,
                     val visible: Boolean? = null,
                     val customTicks: List<CustomTick>? = null,
                     val valueFormat: String? = null,
                     val isDate: Boolean? = null,
                     val showGrid: Boolean? = null,
                     val enlargedTicks: Boolean? = null,
                     val hideEnlargedTicks: Boolean? = null,
                     val isAlt: Boolean? = null,
                     val labelFontFamily: String? = null,
                     val labelFontSize: String? = null) : Parcelable {
        /**
         * Reads in the declaration order above, with the label font fields last. AxisY reads those
         * fields earlier, which is why the two axis types each have their own constructor.
         */
        constructor(parcel: Parcel) : this(
                if (0 != parcel.readInt()) parcel.readDouble() else null,
                if (0 != parcel.readInt()) parcel.readDouble() else null,
                parcel.readString(),
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() else null,
                if (0 != parcel.readInt()) parcel.readInt() else null,
                if (0 != parcel.readInt()) parcel.readDouble() else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() else null,
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                parcel.run { if (0 != readInt()) List(size = readInt()) { CustomTick(parcel) } else null },
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString()) {
        }

        /**
         * Mirrors the constructor field by field. minimum, maximum and tickSpacing are Doubles and
         * use writeDouble; labelSpacing, labelOrigin and tickLabelMargin are Ints.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                // Example: minimum = -10.0 writes 1 then -10.0. Nothing checks that minimum is
                // below maximum, so both values are kept as given.
                if (minimum != null) {
                    writeInt(1)
                    writeDouble(minimum)
                } else
                    writeInt(0)
                if (maximum != null) {
                    writeInt(1)
                    writeDouble(maximum)
                } else
                    writeInt(0)
                writeString(orientation)
                writeString(location)
                if (labelSpacing != null) {
                    writeInt(1)
                    writeInt(labelSpacing)
                } else
                    writeInt(0)
                if (labelOrigin != null) {
                    writeInt(1)
                    writeInt(labelOrigin)
                } else
                    writeInt(0)
                // tickSpacing is a Double even though labelSpacing above is an Int, so the reader
                // must switch to readDouble here.
                if (tickSpacing != null) {
                    writeInt(1)
                    writeDouble(tickSpacing)
                } else
                    writeInt(0)
                if (showMinArrow != null) {
                    writeInt(1)
                    writeInt(if (showMinArrow == true) 1 else 0)
                } else
                    writeInt(0)
                if (showMaxArrow != null) {
                    writeInt(1)
                    writeInt(if (showMaxArrow == true) 1 else 0)
                } else
                    writeInt(0)
                writeString(title)
                writeString(color)
                writeString(titleFontFamily)
                writeString(titleFontSize)
                if (altTitlePos != null) {
                    writeInt(1)
                    writeInt(if (altTitlePos == true) 1 else 0)
                } else
                    writeInt(0)
                if (hideTicks != null) {
                    writeInt(1)
                    writeInt(if (hideTicks == true) 1 else 0)
                } else
                    writeInt(0)
                if (tickLabelMargin != null) {
                    writeInt(1)
                    writeInt(tickLabelMargin)
                } else
                    writeInt(0)
                writeString(tickStyle)
                if (visible != null) {
                    writeInt(1)
                    writeInt(if (visible == true) 1 else 0)
                } else
                    writeInt(0)
                // Custom ticks use the flag, count, elements layout. Each CustomTick appends its
                // own seven fields, so valueFormat is written only after the last tick.
                if (customTicks != null) {
                    writeInt(1)
                    writeInt(customTicks.size)
                    customTicks.forEach {
                        it.writeToParcel(parcel, 0)
                    }
                } else
                    writeInt(0)
                writeString(valueFormat)
                if (isDate != null) {
                    writeInt(1)
                    writeInt(if (isDate == true) 1 else 0)
                } else
                    writeInt(0)
                if (showGrid != null) {
                    writeInt(1)
                    writeInt(if (showGrid == true) 1 else 0)
                } else
                    writeInt(0)
                if (enlargedTicks != null) {
                    writeInt(1)
                    writeInt(if (enlargedTicks == true) 1 else 0)
                } else
                    writeInt(0)
                if (hideEnlargedTicks != null) {
                    writeInt(1)
                    writeInt(if (hideEnlargedTicks == true) 1 else 0)
                } else
                    writeInt(0)
                if (isAlt != null) {
                    writeInt(1)
                    writeInt(if (isAlt == true) 1 else 0)
                } else
                    writeInt(0)
                // The label font strings come last for AxisX; moving them would break the match
                // with the reader above.
                writeString(labelFontFamily)
                writeString(labelFontSize)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AxisX> {
            override fun createFromParcel(parcel: Parcel): AxisX {
                return AxisX(parcel)
            }

            override fun newArray(size: Int): Array<AxisX?> {
                return arrayOfNulls(size)
            }
        }
    }

    // One user-specified tick: a numeric position in value, an optional label and formatting
    // controls.
    data class CustomTick(val valueFormat: String? = null,
                          val alignment: Int? = null,
                          val hideGrid: Boolean? = null,
                          val value: Double? = null,
                          val tickType: String? = null,
                          val noFormat: Boolean? = null,
                          val label: String? = null) : Parcelable {
        /**
         * Reads valueFormat, alignment, hideGrid, value, tickType, noFormat and label in that
         * order, matching the writer.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readDouble() else null,
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                parcel.readString()) {
        }

        /**
         * Writes seven fields. alignment is an Int and value is a Double, and each sits behind its
         * presence flag.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(valueFormat)
                if (alignment != null) {
                    writeInt(1)
                    writeInt(alignment)
                } else
                    writeInt(0)
                if (hideGrid != null) {
                    writeInt(1)
                    writeInt(if (hideGrid == true) 1 else 0)
                } else
                    writeInt(0)
                // The this@CustomTick qualifier pins value to the tick's own property inside the
                // with(parcel) scope. It also lets the compiler smart-cast it to non-null for
                // writeDouble.
                if (this@CustomTick.value != null) {
                    writeInt(1)
                    writeDouble(this@CustomTick.value)
                } else
                    writeInt(0)
                writeString(tickType)
                if (noFormat != null) {
                    writeInt(1)
                    writeInt(if (noFormat == true) 1 else 0)
                } else
                    writeInt(0)
                writeString(label)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CustomTick> {
            override fun createFromParcel(parcel: Parcel): CustomTick {
                return CustomTick(parcel)
            }

            override fun newArray(size: Int): Array<CustomTick?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Settings for the vertical axis, with the same fields as AxisX. Here labelFontFamily and
    // labelFontSize sit right after titleFontSize, and isAlt is last.
    data class AxisY(val minimum: Double? = null,
                     val maximum: Double? = null,
                     val orientation: String? = null,
                     val location: String? = null,
                     val labelSpacing: Int? = null,
                     val labelOrigin: Int? = null,
                     val tickSpacing: Double? = null,
                     val showMinArrow: Boolean? = null,
                     val showMaxArrow: Boolean? = null,
                     val title: String? = null,
                     val color: String? = null,
                     val titleFontFamily: String? = null,
                     val titleFontSize: String? = null,
                     val labelFontFamily: String? = null,
                     val labelFontSize: String? = null,
                     val altTitlePos: Boolean? = null,
                     val hideTicks: Boolean? = null,
                     val tickLabelMargin: Int? = null,
                     val tickStyle: String? = null,
                     val visible: Boolean? = null,
                     val customTicks: List<CustomTick>? = null,
                     val valueFormat: String? = null,
                     val isDate: Boolean? = null,
                     val showGrid: Boolean? = null,
                     val enlargedTicks: Boolean? = null,
                     val hideEnlargedTicks: Boolean? = null,
                     val isAlt: Boolean? = null) : Parcelable {
        /**
         * Reads in this class's own order. An AxisX payload fed here would hit a string read where
         * AxisX placed the altTitlePos flag, misaligning every later read.
         */
        constructor(parcel: Parcel) : this(
                if (0 != parcel.readInt()) parcel.readDouble() else null,
                if (0 != parcel.readInt()) parcel.readDouble() else null,
                parcel.readString(),
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() else null,
                if (0 != parcel.readInt()) parcel.readInt() else null,
                if (0 != parcel.readInt()) parcel.readDouble() else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() else null,
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                parcel.run {
                    // Uses the same flag and count layout as AxisX. Each element is read by the
                    // CustomTick constructor, which must consume exactly what
                    // CustomTick.writeToParcel wrote.
                    if (0 != readInt())
                        List(size = readInt()) { CustomTick(parcel) }
                    else null
                },
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null) {
        }

        /**
         * Mirrors the AxisY constructor; sharing field names with AxisX does not mean sharing its
         * write order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                if (minimum != null) {
                    writeInt(1)
                    writeDouble(minimum)
                } else
                    writeInt(0)
                if (maximum != null) {
                    writeInt(1)
                    writeDouble(maximum)
                } else
                    writeInt(0)
                writeString(orientation)
                writeString(location)
                if (labelSpacing != null) {
                    writeInt(1)
                    writeInt(labelSpacing)
                } else
                    writeInt(0)
                if (labelOrigin != null) {
                    writeInt(1)
                    writeInt(labelOrigin)
                } else
                    writeInt(0)
                if (tickSpacing != null) {
                    writeInt(1)
                    writeDouble(tickSpacing)
                } else
                    writeInt(0)
                if (showMinArrow != null) {
                    writeInt(1)
                    writeInt(if (showMinArrow == true) 1 else 0)
                } else
                    writeInt(0)
                if (showMaxArrow != null) {
                    writeInt(1)
                    writeInt(if (showMaxArrow == true) 1 else 0)
                } else
                    writeInt(0)
                writeString(title)
                writeString(color)
                writeString(titleFontFamily)
                writeString(titleFontSize)
                // The label fonts are written here, straight after the title font fields, matching
                // this class's constructor.
                writeString(labelFontFamily)
                writeString(labelFontSize)
                if (altTitlePos != null) {
                    writeInt(1)
                    writeInt(if (altTitlePos == true) 1 else 0)
                } else
                    writeInt(0)
                if (hideTicks != null) {
                    writeInt(1)
                    writeInt(if (hideTicks == true) 1 else 0)
                } else
                    writeInt(0)
                if (tickLabelMargin != null) {
                    writeInt(1)
                    writeInt(tickLabelMargin)
                } else
                    writeInt(0)
                writeString(tickStyle)
                if (visible != null) {
                    writeInt(1)
                    writeInt(if (visible == true) 1 else 0)
                } else
                    writeInt(0)
                // Custom ticks come right after visible, as in AxisX, and use the same
                // count-prefixed layout.
                if (customTicks != null) {
                    writeInt(1)
                    writeInt(customTicks.size)
                    customTicks.forEach {
                        it.writeToParcel(parcel, 0)
                    }
                } else
                    writeInt(0)
                writeString(valueFormat)
                if (isDate != null) {
                    writeInt(1)
                    writeInt(if (isDate == true) 1 else 0)
                } else
                    writeInt(0)
                if (showGrid != null) {
                    writeInt(1)
                    writeInt(if (showGrid == true) 1 else 0)
                } else
                    writeInt(0)
                if (enlargedTicks != null) {
                    writeInt(1)
                    writeInt(if (enlargedTicks == true) 1 else 0)
                } else
                    writeInt(0)
                if (hideEnlargedTicks != null) {
                    writeInt(1)
                    writeInt(if (hideEnlargedTicks == true) 1 else 0)
                } else
                    writeInt(0)
                if (isAlt != null) {
                    writeInt(1)
                    writeInt(if (isAlt == true) 1 else 0)
                } else
                    writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AxisY> {
            override fun createFromParcel(parcel: Parcel): AxisY {
                return AxisY(parcel)
            }

            override fun newArray(size: Int): Array<AxisY?> {
                return arrayOfNulls(size)
            }
        }
    }

    // A graph annotation with position, text, font, alignment, symbol and axis-related settings;
    // every field is optional.
    data class Label(val labelMargin: Int? = null,
                     val text: String? = null,
                     val x: Double? = null,
                     val y: Double? = null,
                     val font: String? = null,
                     val fontSize: Int? = null,
                     val locationUnits: String? = null,
                     val hAlignment: String? = null,
                     val vAlignment: String? = null,
                     val symbol: String? = null,
                     val fontColor: String? = null,
                     val fontBold: Boolean? = null,
                     val fillSymbol: Boolean? = null,
                     val symbolColor: String? = null,
                     val symbolBackground: String? = null,
                     val symbolSize: Int? = null,
                     val symbolStrokeSize: Int? = null,
                     val formula: Boolean? = null,
                     val interpretFunctions: Boolean? = null,
                     val extendToXAxis: Boolean? = null,
                     val extendToYAxis: Boolean? = null,
                     val labelXAxis: Boolean? = null,
                     val labelYAxis: Boolean? = null,
                     val labelX: String? = null,
                     val labelY: String? = null,
                     val isMarker: Boolean? = null,
                     val visible: Boolean? = null) : Parcelable {
        /**
         * Reads 27 values in declaration order: labelMargin first as a flagged Int, then text,
         * then the x and y Doubles.
         */
        constructor(parcel: Parcel) : this(
                if (0 != parcel.readInt()) parcel.readInt() else null,
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readDouble() else null,
                if (0 != parcel.readInt()) parcel.readDouble() else null,
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() else null,
                if (0 != parcel.readInt()) parcel.readInt() else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null,
                if (0 != parcel.readInt()) parcel.readInt() != 0 else null) {
        }

        /**
         * Writes the same 27 fields in the same order. The run of five strings from locationUnits
         * to fontColor and the six booleans from formula to labelYAxis must stay in step with the
         * reader.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                // Example: labelMargin = 4 writes 1, 4. Null writes 0, and text follows
                // immediately.
                if (labelMargin != null) {
                    writeInt(1)
                    writeInt(labelMargin)
                } else
                    writeInt(0)
                writeString(text)
                // x and y are Doubles. A null coordinate writes only 0, so the reader gets null
                // rather than 0.0.
                if (x != null) {
                    writeInt(1)
                    writeDouble(x)
                } else
                    writeInt(0)
                if (y != null) {
                    writeInt(1)
                    writeDouble(y)
                } else
                    writeInt(0)
                writeString(font)
                if (fontSize != null) {
                    writeInt(1)
                    writeInt(fontSize)
                } else
                    writeInt(0)
                writeString(locationUnits)
                writeString(hAlignment)
                writeString(vAlignment)
                writeString(symbol)
                writeString(fontColor)
                if (fontBold != null) {
                    writeInt(1)
                    writeInt(if (fontBold == true) 1 else 0)
                } else
                    writeInt(0)
                if (fillSymbol != null) {
                    writeInt(1)
                    writeInt(if (fillSymbol == true) 1 else 0)
                } else
                    writeInt(0)
                writeString(symbolColor)
                writeString(symbolBackground)
                if (symbolSize != null) {
                    writeInt(1)
                    writeInt(symbolSize)
                } else
                    writeInt(0)
                if (symbolStrokeSize != null) {
                    writeInt(1)
                    writeInt(symbolStrokeSize)
                } else
                    writeInt(0)
                if (formula != null) {
                    writeInt(1)
                    writeInt(if (formula == true) 1 else 0)
                } else
                    writeInt(0)
                if (interpretFunctions != null) {
                    writeInt(1)
                    writeInt(if (interpretFunctions == true) 1 else 0)
                } else
                    writeInt(0)
                if (extendToXAxis != null) {
                    writeInt(1)
                    writeInt(if (extendToXAxis == true) 1 else 0)
                } else
                    writeInt(0)
                if (extendToYAxis != null) {
                    writeInt(1)
                    writeInt(if (extendToYAxis == true) 1 else 0)
                } else
                    writeInt(0)
                if (labelXAxis != null) {
                    writeInt(1)
                    writeInt(if (labelXAxis == true) 1 else 0)
                } else
                    writeInt(0)
                if (labelYAxis != null) {
                    writeInt(1)
                    writeInt(if (labelYAxis == true) 1 else 0)
                } else
                    writeInt(0)
                // labelX and labelY are plain strings and need no flag, unlike the labelXAxis and
                // labelYAxis booleans written just before.
                writeString(labelX)
                writeString(labelY)
                if (isMarker != null) {
                    writeInt(1)
                    writeInt(if (isMarker == true) 1 else 0)
                } else
                    writeInt(0)
                if (visible != null) {
                    writeInt(1)
                    writeInt(if (visible == true) 1 else 0)
                } else
                    writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Label> {
            override fun createFromParcel(parcel: Parcel): Label {
                return Label(parcel)
            }

            override fun newArray(size: Int): Array<Label?> {
                return arrayOfNulls(size)
            }
        }
    }

    // One interaction setting: a name, two option names, two string option lists and a list of
    // Params.
    data class interactionsOption(
            val name: String? = null,
            val selectOptionsNameX: String? = null,
            val selectOptionsNameY: String? = null,
            val selectOptionsX: List<String>? = null,
            val selectOptionsY: List<String>? = null,
            val params: List<Param>? = null) : Parcelable {
        /**
         * String lists are read with createStringArrayList, which returns null when
         * writeStringList was given null, so no flag is read for them.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.run {
                    // Params use the explicit flag and count layout because they are objects
                    // rather than strings.
                    if (0 != readInt())
                        List(size = readInt()) { Param(parcel) }
                    else null
                }) {
        }

        /**
         * Writes the three names, then the two string lists, then the flagged Param list, matching
         * the constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(name)
                writeString(selectOptionsNameX)
                writeString(selectOptionsNameY)
                writeStringList(selectOptionsX)
                writeStringList(selectOptionsY)
                // Example: two params write 1, 2 and then each Param's fields, while a null list
                // writes 0.
                if (params != null) {
                    writeInt(1)
                    writeInt(params.size)
                    params.forEach {
                        it.writeToParcel(parcel, 0)
                    }
                } else
                    writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<interactionsOption> {
            override fun createFromParcel(parcel: Parcel): interactionsOption {
                return interactionsOption(parcel)
            }

            override fun newArray(size: Int): Array<interactionsOption?> {
                return arrayOfNulls(size)
            }
        }
    }

    // A named parameter. min and max are kept as strings, while discreteValues and value are Ints.
    data class Param(val name: String? = null,
                     val min: String? = null,
                     val max: String? = null,
                     val discreteValues: Int? = null,
                     val value: Int? = null,
                     val varName: String? = null) : Parcelable {
        /**
         * Reads name, min and max, then the flagged discreteValues and value, then varName.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (0 != parcel.readInt()) parcel.readInt() else null,
                if (0 != parcel.readInt()) parcel.readInt() else null,
                parcel.readString()) {
        }

        /**
         * min and max go through writeString, so they need no presence flag, while the two Ints
         * each do.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(name)
                writeString(min)
                writeString(max)
                if (discreteValues != null) {
                    writeInt(1)
                    writeInt(discreteValues)
                } else
                    writeInt(0)
                // Example: value = 0 writes 1, 0 and reads back as 0, while value = null writes a
                // single 0.
                if (value != null) {
                    writeInt(1)
                    writeInt(value)
                } else
                    writeInt(0)
                writeString(varName)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Rebuilds a Param parceled on its own; interactionsOption's reader calls the constructor
         * directly instead.
         */
        companion object CREATOR : Parcelable.Creator<Param> {
            override fun createFromParcel(parcel: Parcel): Param {
                return Param(parcel)
            }

            override fun newArray(size: Int): Array<Param?> {
                return arrayOfNulls(size)
            }
        }
    }
}
