/*
 * Treats a String as a filesystem path for existence checks through File.exists, and shows a light
 * AppCompat alert with a title, a message and an OK button whose listener does nothing, so tapping
 * it just dismisses the dialog.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.melvivik.vegareader.R
import java.io.File

fun String.exists(): Boolean {
    return File(toString()).exists()
}

fun String.notExists(): Boolean {
    return !exists()
}

fun Context.showAlertDialog(title: String, message: String) {
    val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
    builder.setTitle(title)
    builder.setMessage(message)
    builder.setPositiveButton(getText(R.string.dialog_ok), NoOpClickListener)
    builder.show()
}

private object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {}
}
