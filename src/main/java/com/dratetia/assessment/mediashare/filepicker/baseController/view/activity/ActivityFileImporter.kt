/*
 * Hosts a file-picking screen and passes its outcome back to the caller. onCreate reads the
 * assessment and the FileSource from the launching intent, initFileSelector picks the fragment,
 * and showFragment puts it in the container. When the chooser reports a file through
 * onFileSelected, MediaActivity is started for a result with document arguments. onActivityResult
 * then returns a result code and any data, and finishes.
 */
package com.dratetia.assessment.mediashare.filepicker.baseController.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dratetia.assessment.R
import com.dratetia.assessment.gallery.model.GalleryItem
import com.dratetia.assessment.files.source.FileSource
import com.dratetia.assessment.filechooser.FileChooserFragment
import com.dratetia.assessment.filechooser.FileChooserFragment.FileSelectListener
import com.dratetia.assessment.submissions.MediaUploadFragment
import com.dratetia.assessment.mediashare.view.MediaActivity
import com.dratetia.assessment.models.MediaShareAssessment

class ActivityFileImporter : AppCompatActivity(),
    FileSelectListener {
    private var fragment: Fragment? = null
    private var fragmentTag: String? = null
    private val assessmentDataKey = "ASSESSMENT_DATA"

    companion object {
        private val tag = ActivityFileImporter::class.java.simpleName
        /**
         * Kept in the companion, so all instances share it; each onCreate overwrites it and
         * onFileSelected reads it.
         */
        private var selectedAssessment: MediaShareAssessment? = null
    }

    /**
     * Only FileSource.LocalFile sets a fragment; a null or other source leaves fragment and
     * fragmentTag null, so showFragment commits a transaction with no replace.
     */
    private fun initFileSelector(fileSelectorOption: FileSource?) {
        when {
            fileSelectorOption != null -> {
                when (fileSelectorOption) {
                    FileSource.LocalFile -> {
                        fragment = FileChooserFragment.newInstance()
                        fragmentTag = FileChooserFragment.getClassTag()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * A null contentUri is ignored; fileUrl is passed on as the file path, and the media type is
     * always DOCUMENT.
     */
    override fun onFileSelected(contentUri: Uri?, fileUrl: String) {
        if (contentUri != null) {
            launchMediaActivity(contentUri, fileUrl, GalleryItem.MediaType.DOCUMENT, selectedAssessment)
        }
    }

    private fun launchMediaActivity(uri: Uri, filePath: String, mediaType: GalleryItem.MediaType, assessment: MediaShareAssessment?) {
        val path = uri.getPath()
        // Nothing is launched when the Uri has no path, so this activity stays open.
        if (!TextUtils.isEmpty(path)) {
            val intent =
                MediaActivity.createIntent(
                    this@ActivityFileImporter,
                    MediaUploadFragment.createDocumentArguments(
                        mediaType,
                        filePath,
                        path,
                        "New",
                        assessment
                    )
                )
            // Request code 1001 is the one onActivityResult checks before forwarding the returned
            // data.
            startActivityForResult(intent, 1001)
        }
    }

    private fun showFragment(fragment: Fragment?, tag: String?, addToBackStack: Boolean) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (fragment != null) {
            transaction.replace(R.id.file_frameLayout_container, fragment, tag)
        }
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        if (supportFragmentManager != null) {
            transaction.commit()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result with no data, whatever its request code, ends this activity with result code
        // 1989.
        if (data == null) {
            setResult(1989)
            finish()
        // With data present, a result for code 1001 is forwarded as result code 1988.
        } else if (requestCode == 1001) {
            setResult(1988, data)
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_activity_file_importer)
        val intent = getIntent()
        val extras = intent.getExtras()
        val bundle = getIntent().getBundleExtra("Bundle")
        // The assessment is optional: it is read from the nested "Bundle" extra under
        // ASSESSMENT_DATA and is null when that bundle is absent.
        selectedAssessment = if (bundle != null) bundle.getParcelable(assessmentDataKey) else null
        // The launching intent must carry a FileSource under "selected_method"; without it the
        // non-null cast throws.
        val selectedFileSelector = getIntent().getSerializableExtra("selected_method") as FileSource
        initFileSelector(selectedFileSelector)
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(fragment, fragmentTag, false)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != 1) return
        Log.e(tag, "grant result in permission check" + permissions + ".size[index]")
        // Permissions are checked from last to first; the first non-zero grant result shows a
        // toast and finishes, e.g. results [0, -1] stop at index 1 and name the second permission.
        var index = permissions.size - 1
        while (index >= 0) {
            try {
                Log.e(tag, "grant result in permission check" + grantResults + "[index]")
                if (grantResults[index] != 0) {
                    Toast.makeText(
                        this,
                        "Required permission '" + permissions[index] + "' not granted, exiting",
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                    return
                }
                --index
            } catch (e: Exception) {
                Log.e(tag, "Permission Check error" + e)
            }
        }
    }

}
