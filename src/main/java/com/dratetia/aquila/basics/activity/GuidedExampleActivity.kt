/*
 * Base screen that shows one guided example. onCreate inflates the layout, caches the toolbar,
 * title, progress bar and example view, and installs the toolbar as the action bar. Subclasses
 * supply the data through loadExample, which onPostCreate calls once those views exist. A non-null
 * result is bound and shown, while null leaves the progress bar up until showExample is called
 * later. The views are nullable fields, so calls made before onCreate do nothing.
 */
package com.dratetia.aquila.basics.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.guidedexample.data.GuidedExample
import com.dratetia.aquila.basics.guidedexample.widget.GuidedExampleView
import com.dratetia.altair.sdk.base.BaseActivity

abstract class GuidedExampleActivity : BaseActivity() {

    private var example: GuidedExample? = null

    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var contentView: GuidedExampleView? = null

    override fun setTitle(title: CharSequence?) {
        // Routes the title into the custom toolbar text view, and turns null or empty into an
        // empty string.
        titleView?.text = if (TextUtils.isEmpty(title)) "" else title
    }

    protected fun setUpToolbar() {
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        if (ab != null) {
            with(ab) {
                setDisplayShowTitleEnabled(true)
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
                setHomeActionContentDescription(R.string.a11y_close)
            }
            // The shadow is shown only when an action bar was obtained.
            findViewById<View>(R.id.toolbar_shadow)?.visibility = View.VISIBLE
        }
    }

    protected abstract fun loadExample(): GuidedExample?

    fun showExample(example: GuidedExample?) {
        // A null example leaves the current state, loading or content, unchanged.
        if (example == null) return
        this.example = example
        contentView?.setValues(example)
        showContent()
    }

    protected fun showContent() {
        progressBar?.visibility = View.GONE
        contentView?.visibility = View.VISIBLE
    }

    protected fun showLoading() {
        progressBar?.visibility = View.VISIBLE
        contentView?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guided_example)

        toolbar = findViewById(R.id.toolbar)
        titleView = findViewById(R.id.toolbar_title)
        progressBar = findViewById(R.id.progressbar)
        contentView = findViewById(R.id.guided_example_view)
        setUpToolbar()
    }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        this.example = loadExample()
        // apply returns the example itself, so the elvis branch runs only when loadExample
        // returned null.
        example?.apply(::showExample) ?: showLoading()
    }
}
