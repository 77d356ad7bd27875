/*
 * Stateless helpers for the reader. Two of them return javascript: scripts that add a style
 * element and a viewport meta tag to the page head. The others format media durations, shift
 * highlight offsets around MathML content, drive audio playback from its numeric state and show a
 * simple alert. loadMultiColumnScript reads a CSS asset and takes its scale from
 * computeViewportScale, while getDefaultViewportScript returns a fixed script at scale 1.
 * handleAudioPlaylist passes any state other than 0 on to toggleAudioPlayback.
 */
package com.dratetia.altair.sdk.util

import android.app.AlertDialog
import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoAudioPlaylistView
import java.util.concurrent.TimeUnit

class ReaderHelpers {

    companion object {
        /**
         * The CSS text is placed inside single quotes in the script exactly as it was read. Any
         * exception while opening or reading the asset is printed and gives null, so callers must
         * handle a missing script.
         */
        fun loadMultiColumnScript(context: Context): String? {
            return try {
                val styleCSS = context.assets.open("multicolumnstyles.css")
                val buffer = ByteArray(styleCSS.available())
                styleCSS.read(buffer)
                styleCSS.close()

                val new_multicolumnstyles = String(buffer)
                var columnStyleScript: String =
                    """javascript:(function() {
        var node = document.createElement('style');
        node.type = 'text/css';
        node.innerHTML = '$new_multicolumnstyles';
        var node1 = document.createElement('meta');
        node1.name = 'viewport';
        node1.content='width=device-width,initial-scale=${computeViewportScale(context)}';
        document.head.appendChild(node);
        document.head.appendChild(node1);
    })()""".trimIndent()
                columnStyleScript
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        // Scale at which a 600dp wide column takes half of the screen width
        private fun computeViewportScale(context: Context): Float {
            val display = Point()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getSize(display)

            // Converts the screen width from pixels to dp. For example, 1080 px at density 2.625
            // gives about 411.4 dp, half of that is 205.7, and 205.7 / 600 gives a scale of about
            // 0.343.
            val dpWidth = display.x / context.resources.displayMetrics.density

            val columnWidth = dpWidth * 0.5
            val scale: Double = columnWidth / 600

            return scale.toFloat()
        }

        /**
         * Hours appear only when they are nonzero. For example, 3,725,000 ms is 3725 s, which
         * gives "01:02:05", and 65,000 ms gives "01:05". Leftover milliseconds are dropped.
         */
        fun formatDuration(duration: Long): String {
            val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(duration)
            val hours = totalSeconds / 3600
            val minutes = totalSeconds % 3600 / 60
            val seconds = totalSeconds % 60

            return if (hours > 0) {
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%02d:%02d", minutes, seconds)
            }
        }

        /**
         * Changes the highlight in place, moving offsets by three for each counted MathML item.
         * Web MathML example: mathmlCount 2, startMathMlCount 1, one selected id, start 10, end
         * 20, mathmlRange 4, mathmlStartLength 1. The end becomes 20+6+3-5=24 and the start
         * becomes 10+3-1=12.
         */
        fun adjustHighlightOffsets(highlights: CITHighlight) {
            if (highlights.isFromWeb && highlights.isMathmlContent) {
                val extCount = highlights.mathmlCount * 3
                highlights.endOffsetValue += extCount
                if (highlights.startMathMlCount > 0) {
                    val startExtCount = highlights.startMathMlCount * 3
                    highlights.startOffsetValue += startExtCount
                    if (highlights.selectedResourceIds.size == 1) {
                        highlights.endOffsetValue += startExtCount
                    }
                }
                highlights.endOffsetValue -= (highlights.mathmlRange
                        + highlights.mathmlStartLength)
                highlights.startOffsetValue -= highlights.mathmlStartLength
            } else {
                // New annotations are left unchanged. With the same counts, an existing one
                // becomes end 20+6+3=29 and start 13.
                if (!highlights.isNewAnnotation) {
                    if (highlights.isMathmlContent) {
                        val extEndCount = highlights.mathmlCount * 3
                        highlights.endOffsetValue += extEndCount
                    }
                    if (highlights.startMathMlCount > 0) {
                        val extCount = highlights.startMathMlCount * 3
                        highlights.endOffsetValue += extCount
                        highlights.startOffsetValue += extCount
                    }
                }
            }
        }

        /**
         * Returns true only when both the player and the view are non-null. State 0 scrolls the
         * list, and any other state goes to toggleAudioPlayback.
         */
        fun handleAudioPlaylist(
            audioPlayer: AudioPlayer?,
            audioPlaylistView: MojoAudioPlaylistView?
        ): Boolean {
            audioPlayer?.let {
                audioPlaylistView?.let {
                    if (audioPlayer.currentState == 0) {
                        audioPlaylistView.scrollToPlayingItem()
                    } else {
                        toggleAudioPlayback(audioPlayer)
                    }
                    return true
                }
            }
            return false
        }

        /**
         * The OK button has no listener, so pressing it only closes the dialog.
         */
        fun showAlert(context: Context, title: String, message: String) {
            val builder = AlertDialog.Builder(context)

            // Set the title
            builder.setTitle(title)

            // Set the message
            builder.setMessage(message)

            // Set the positive button (OK)
            builder.setPositiveButton(context.resources.getString(R.string.ok), null)

            // Create the AlertDialog object
            val dialog: AlertDialog = builder.create()

            // Show the dialog
            dialog.show()
        }

        /**
         * Only states 3 and 2 act. Any other state leaves playback as it is.
         */
        fun toggleAudioPlayback(audioPlayer: AudioPlayer?) {
            // A null player is ignored.
            audioPlayer?.let {
                when (it.currentState) {
                    3 -> it.pause()
                    2 -> it.startPlayback()
                }
            }
        }


        /**
         * Needs no Context. Unlike loadMultiColumnScript, it is not passed through trimIndent, so
         * the inner lines keep their leading spaces.
         */
        fun getDefaultViewportScript(): String {
            var columnStyleScript =
                """javascript:(function() {
        var node = document.createElement('style');
        node.type = 'text/css';
        node.innerHTML = 'table{word-break: break-word !important;}';
        var node1 = document.createElement('meta');
        node1.name = 'viewport';
        node1.content='width=device-width,initial-scale=1.000000';
        document.head.appendChild(node);
        document.head.appendChild(node1);
    })()"""
            return columnStyleScript
        }
    }
}
