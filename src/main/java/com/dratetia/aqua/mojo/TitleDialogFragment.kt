/*
 * Shows a closable dialog with an optional title and message, built through newInstance, which
 * stores both strings in the fragment arguments under TITLE and MESSAGE. onViewCreated reads them
 * back and fills tvHeader and tvDesc, leaving the layout's own text when either is null or empty,
 * and wires ivClose to dismiss.
 */
package com.dratetia.aqua.mojo

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dratetia.ada.carditemsview.widget.BaseDialogFragment
import com.dratetia.etext2he.R

class TitleDialogFragment : BaseDialogFragment() {
  companion object {
    fun newInstance(title: String, message: String) : TitleDialogFragment {
      val arguments = Bundle()
      arguments.putString("TITLE", title)
      arguments.putString("MESSAGE", message)
      val fragment = TitleDialogFragment()
      // Passing the text through arguments rather than fields lets the framework restore it when
      // the fragment is recreated.
      fragment.arguments = arguments
      return fragment
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val isTablet = resources.getBoolean(R.bool.isTablet)
    // Tablets get a plain Dialog with this fragment's theme; other devices keep whatever
    // BaseDialogFragment builds.
    if (isTablet) {
      return Dialog(requireContext(), theme)
    } else {
      return super.onCreateDialog(savedInstanceState)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_title_cap, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val title = arguments?.getString("TITLE")
    if (!title.isNullOrEmpty()) {
      val tvTitle = requireView().findViewById<TextView>(R.id.tvHeader)
      tvTitle.text = title
    }
    val message = arguments?.getString("MESSAGE")
    if (!message.isNullOrEmpty()) {
      val tvMessage = requireView().findViewById<TextView>(R.id.tvDesc)
      tvMessage.text = message
    }
    val ivClose = requireView().findViewById<ImageView>(R.id.ivClose)
    ivClose.setOnClickListener { dismiss() }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
