/*
 * A radio button with the same MathML wiring as the checkbox variant: the render delegate resumes
 * on attach, pauses on detach and refreshes on text color changes, while the content setters
 * forward to the inherited versions. State is wrapped in a Bundle only when the delegate has
 * something to save.
 */
package com.dratetia.assessment.mediashare.videoquiz

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.dratetia.assessment.R
import com.dratetia.assessment.mediashare.videoquiz.data.Content
import com.dratetia.assessment.mediashare.videoquiz.widget.DelegateHost
import com.dratetia.assessment.mediashare.videoquiz.widget.MathMlRenderDelegate

class MathMlRadioButton @JvmOverloads constructor(
  context: Context,
  attributes: AttributeSet? = null,
  defaultStyle: Int = R.attr.radioButtonStyle) : AppCompatRadioButton(context, attributes, defaultStyle), DelegateHost {

  private val parentStateKey = "MathMlRadioButton.PARENT_STATE"

  final override val delegate = MathMlRenderDelegate(this)

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    delegate.resume()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    delegate.pause()
  }

  public override fun onRestoreInstanceState(parcelable: Parcelable?) {
    if (parcelable is Bundle) {
      val bundle = parcelable as Bundle?
      val superState = bundle!!.getParcelable<Parcelable>(parentStateKey)
      // Falls back to EMPTY_STATE when the Bundle has no parent entry.
      super.onRestoreInstanceState(superState ?: BaseSavedState.EMPTY_STATE)
      delegate.restoreState(bundle)
    } else {
      super.onRestoreInstanceState(parcelable)
    }
  }

  public override fun onSaveInstanceState(): Parcelable? {
    val parcelable = super.onSaveInstanceState()
    val delegateBundle = delegate.saveState()
    // With a null delegate Bundle the plain parent state is returned, and restore hands it
    // straight to the parent through the non-Bundle branch.
    return if (delegateBundle != null) {
      val bundle = Bundle()
      bundle.putParcelable(parentStateKey, parcelable)
      bundle.putAll(delegateBundle)
      bundle
    } else {
      parcelable
    }
  }
  override fun setContent(content: Content?){
    super.setContent(content)
  }

  override fun setTextColor(color: Int) {
    super.setTextColor(color)
    // Runs after the parent applies the color and passes the same value on to the delegate.
    delegate.refresh(color)
  }

  override fun setContent(contents: List<Content>?) {
    super.setContent(contents)
  }

}
