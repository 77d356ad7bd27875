/*
 * A checkbox that hands MathML rendering to a MathMlRenderDelegate, resuming it on attach, pausing
 * it on detach and refreshing it when the text color changes. Saved state is either a Bundle
 * holding the checkbox's own state under parentStateKey beside the delegate's keys, or just the
 * plain parent state when the delegate saves nothing, and onRestoreInstanceState unpacks either
 * shape.
 */
package com.dratetia.assessment.mediashare.videoquiz

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.dratetia.assessment.R
import com.dratetia.assessment.mediashare.videoquiz.data.Content
import com.dratetia.assessment.mediashare.videoquiz.widget.DelegateHost
import com.dratetia.assessment.mediashare.videoquiz.widget.MathMlRenderDelegate

class MathMlCheckBox @JvmOverloads constructor(
  context: Context,
  attributes: AttributeSet? = null,
  defaultStyle: Int = R.attr.checkboxStyle
) : AppCompatCheckBox(
  context,
  attributes,
  defaultStyle
),
  DelegateHost {
  private val parentStateKey = "MathMlCheckBox.PARENT_STATE"
  final override val delegate: MathMlRenderDelegate = MathMlRenderDelegate(this)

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
      val bundle: Bundle = parcelable
      // A Bundle without parentStateKey restores the parent from EMPTY_STATE, then the delegate
      // reads its own keys from the same Bundle.
      super.onRestoreInstanceState(bundle.getParcelable(this.parentStateKey) ?: View.BaseSavedState.EMPTY_STATE)
      delegate.restoreState(bundle)
    } else {
      super.onRestoreInstanceState(parcelable)
    }
  }

  public override fun onSaveInstanceState(): Parcelable? {
    val parcelable: Parcelable? = super.onSaveInstanceState()
    val bundle: Bundle? = delegate.saveState()
    if (bundle != null) {
      val bundle2: Bundle = Bundle()
      bundle2.putParcelable(this.parentStateKey, parcelable)
      // Delegate keys share one Bundle with parentStateKey, so a delegate key of that name would
      // overwrite the parent state.
      bundle2.putAll(bundle)
      return bundle2
    } else {
      return parcelable
    }
  }

  override fun setContent(content: Content?) {
    super.setContent(content)
  }

  public override fun setTextColor(color: Int) {
    super.setTextColor(color)
    this.delegate.refresh(color)
  }

  override fun setContent(contents: List<Content>?) {
    super.setContent(contents)
  }
}
