/*
 * Finishes immediately with RESULT_OK, handing back its launching intent as the result data.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class CreatePdfActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_OK, intent)
        finish()
    }
}
