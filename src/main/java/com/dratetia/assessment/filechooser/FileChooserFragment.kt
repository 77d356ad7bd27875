/*
 * Shows a fragment that opens the system document picker for office and PDF files as soon as its
 * view exists, and hands the picked file to the host activity. onAttach requires the host to
 * implement FileSelectListener and keeps it as the listener. openFilePicker starts the picker with
 * request code 0, and onActivityResult copies the returned URI into cache through FileUtils. It
 * then reports the original URI and the cached path. A cancelled pick or a click both call the
 * activity's back press, and a click also cancels pending LocalFilesApiController requests.
 */
package com.dratetia.assessment.filechooser

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dratetia.assessment.R
import com.dratetia.assessment.files.api.LocalFilesApiController
import com.dratetia.assessment.fileutils.FileUtils
import com.dratetia.assessment.utils.DebugLog

class FileChooserFragment : Fragment(), View.OnClickListener {
    private var listener: FileSelectListener? = null
    private var dialog: Dialog? = null
    private var viewCache: HashMap<Any, Any>? = null

    companion object {
        private val TAG = FileChooserFragment::class.java.simpleName

        fun getClassTag(): String {
            return TAG
        }

        fun newInstance(): FileChooserFragment {
            return FileChooserFragment()
        }
    }

    /**
     * Called with the URI the picker returned and the path of its cached copy, so callers get both
     * the source and a readable file.
     */
    interface FileSelectListener {
        fun onFileSelected(fileUri: Uri?, filePath: String)
    }

    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)

        val mimetypes = arrayOf("application/msword",   // .doc
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",  //  .docx
            "application/pdf", // .pdf
            "application/vnd.ms-excel", // .xls
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xlsx
            "application/vnd.ms-powerpoint", // .ppt
            "application/vnd.openxmlformats-officedocument.presentationml.presentation") // .pptx
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // On KITKAT and later the wildcard type plus EXTRA_MIME_TYPES restricts the picker. On
        // older versions the types are joined with "|" into the type string itself, so for two
        // types "a" and "b" the loop builds "a|b|".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
        } else {
            var mimeTypes = ""
            for (i in mimetypes.indices) {
                mimeTypes += mimetypes[i] + "|"
            }
            // Drops the trailing separator the loop leaves, turning "a|b|" into "a|b".
            mimeTypes = mimeTypes.substring(0, mimeTypes.length - 1)
            intent.type = mimeTypes
        }
        // Request code 0 is what onActivityResult checks, so the two values must change together.
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tdx_fragment_file_viewer, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    //manually selected file
                    val fileUri = intent?.data
                    if (fileUri != null) {
                        // If the copy yields no file or no path, the listener is not called and
                        // the user gets no callback.
                        val file = FileUtils.copyUriToCache(context, fileUri)
                        file?.path?.let {
                            listener?.onFileSelected(fileUri,
                                    it
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while copying or notifying is only logged, and the fragment
                    // stays open.
                    DebugLog.logError(TAG, "" + e)
                }
            } else {
                // Any result other than RESULT_OK, including a cancelled picker, closes this
                // screen.
                activity?.onBackPressed()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement FileSelectListener, or attaching fails with a
        // RuntimeException.
        if (context is FileSelectListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement FragmentAssetListener")
        }
    }

    override fun onClick(v: View?) {
        LocalFilesApiController.getInstance().cancelRequests()
        activity?.onBackPressed()
       dialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        dialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The picker opens on every view creation, so recreating the view launches it again.
        openFilePicker()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
