/*
 * Displays an image with tappable pin markers placed at relative positions on it, plus a ViewPager
 * of annotation cards, one card per pin. setHotspot keeps only the pins inside the image bounds,
 * stores their relative coordinates, refreshes the adapter and loads the image; once the image is
 * ready, schedulePagerPositioning places the pager. Every zoom or pan of the image calls
 * layoutPins, which creates or moves pin views tagged with their list index. Pin clicks, pager
 * swipes and single taps on the image keep selectedPosition, each pin's selected state and the
 * pager page in step. The animating flag lets only one pager show or hide run at a time, and state
 * is saved in a Bundle.
 */
package com.dratetia.aquila.media.gallery.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.RectF
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.LOLLIPOP_MR1
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dratetia.aquila.common.text.loadImage
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.Hotspot
import kotlin.math.min

class HotspotView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

  /**
   * Half of this height centres a pin on its point, and the full height bounds the vertical
   * visibility test in layoutPins.
   */
  private val pinHeight = resources.getDimensionPixelSize(R.dimen.hotspot_pin_height)
  /**
   * A pin's index in this list is also the tag of its pin view and the position of its pager page.
   */
  private val pins: ArrayList<Hotspot.Pin> by lazy { ArrayList<Hotspot.Pin>(5) }
  private val pinAdapter = PinPagerAdapter()
  private val pageListener = PageChangeListener()
  /**
   * The image's intrinsic size, used in setHotspot to turn pixel pin coordinates into 0..1
   * fractions.
   */
  private var imageWidth = 0
  private var imageHeight = 0
  /**
   * -1 means no pin is selected; any other value is an index into pins.
   */
  private var selectedPosition = -1
  /**
   * Set true while the pager is shown or hidden; pin clicks, image taps and selection updates
   * return early until the animator's end callback clears it.
   */
  private var animating = false
  private val container: FrameLayout
  private val pager: ViewPager
  private val image: PictureView
  private val pinClickListener: OnClickListener

  /**
   * The pager becomes visible only when a pin is selected and the overlay is on. For example, with
   * selectedPosition 2, setting false hides both views, and setting true again brings the pager
   * back.
   */
  var showOverlay = true
    set(value) {
      field = value
      container.visibility = if (value) View.VISIBLE else View.GONE
      pager.visibility = if (selectedPosition > -1 && value) View.VISIBLE else View.GONE
    }

  /**
   * The listener is passed on to the PictureView through setEventListener.
   */
  var eventListener: PictureView.EventListener? = null
    set(value) {
      field = value
      image.setEventListener(value)
    }

  /**
   * Maximum number of title characters shown on a pin label.
   */
  var pinLabelMaxCharCount = 3

  init {
    // Attaching to this view makes the layout's children its own, so the findViewById calls below
    // can find them.
    LayoutInflater.from(context).inflate(R.layout.view_hotspot, this, true)
    container = findViewById(R.id.container)
    pager = findViewById<ViewPager>(R.id.pager).apply {
      adapter = pinAdapter
      addOnPageChangeListener(pageListener)
      // Keeps up to two pages on each side of the current one alive, so neighbouring cards stay
      // instantiated.
      offscreenPageLimit = 2
      visibility = View.GONE
    }
    image = findViewById<PictureView>(R.id.image).apply {
      setZoomTransitionDuration(150)
      // Each matrix change reports the displayed image rect, so the pins are moved to stay on the
      // same spot of the zoomed or panned image.
      setOnMatrixChangeListener { layoutPins(it) }
      eventListener = object : PictureView.EventListener {

        // A tap on the image deselects the current pin and slides the pager away; it does nothing
        // when no pin is selected or an animation is running.
        override fun onSingleTap() {
          val pinIcon = container.findViewWithTag<View>(selectedPosition)
          if (selectedPosition < 0 || animating) {
            return
          }

          pinIcon?.isSelected = false
          animatePagerVisibility(visible = false)
          selectedPosition = -1
        }
      }
    }

    // The click reads the index that layoutPins stored as the tag. updatePinSelection runs before
    // selectedPosition changes because it needs the previous index to clear the old pin. Clicking
    // the selected pin again flips it off, hides the pager and leaves -1.
    pinClickListener = OnClickListener {
      if (animating) {
        return@OnClickListener
      }
      val pinPosition = it.tag as Int
      updatePinSelection(pinPosition, selectedPosition, updatePager = true)
      selectedPosition = if (pinPosition == selectedPosition) -1 else pinPosition
    }
  }

  /**
   * Runs once before the next draw. The pager's top goes to the bottom of the displayed image
   * unless less than a quarter of the root height is left below it. For example, with a root
   * bottom of 1600 and an image bottom of 1300, 300 < 400, so in portrait pager.y = 1600 - 533 =
   * 1067 and its height is 533; with an image bottom of 1000 the pager starts at 1000 and is 600
   * tall.
   */
  private fun schedulePagerPositioning() {
    image.viewTreeObserver.addOnPreDrawListener(
      object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
          image.viewTreeObserver.removeOnPreDrawListener(this)
          // The listener is already removed, so when there is no display rect the pager keeps its
          // previous position.
          val displayRect = image.displayRect ?: return true
          val bottom = displayRect.bottom.toFloat()
          val rootView = findViewById<FrameLayout>(R.id.root)
          val rootHeight = rootView.bottom.toFloat()
          if (rootHeight - bottom < rootView.bottom / 4) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
              pager.y = rootHeight - (rootView.bottom / 3)
            } else {
              pager.y = rootHeight - (rootView.bottom / 2)
            }
          } else {
            pager.y = bottom
          }
          pager.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (rootHeight - pager.y).toInt())
          return true
        }
      },
    )
  }

  /**
   * The label is the title cut to pinLabelMaxCharCount characters: "Aorta" with the default 3
   * becomes "Aor". A null title gives an empty label.
   */
  private fun createPinView(pin: Hotspot.Pin): TextView {
    val pinIndex = pin.title

    return (
      LayoutInflater.from(context)
        .inflate(R.layout.view_hotspot_pin, container, false) as TextView
      ).apply {
      text = if (pinIndex != null) pinIndex.substring(0, min(pinIndex.length, pinLabelMaxCharCount)) else ""
      contentDescription = pin.accessibleDescription
      setOnClickListener(pinClickListener)
    }
  }

  /**
   * Maps each pin's relative coordinates into the displayed rect. For example, with left 100,
   * width 800 and rX 0.25 the point is x = 300, and with a pinHeight of 40 the view sits at 280. A
   * pin stays visible only while its centre x and its lower edge lie inside the image view. Before
   * the first layout the same work waits for the next layout change and uses the rect captured
   * now.
   */
  private fun layoutPins(rect: RectF) {
    if (ViewCompat.isLaidOut(this@HotspotView) && !isLayoutRequested) {
      pins.forEachIndexed { index, pin ->

        val pinIcon = container.findViewWithTag<TextView>(index) ?: createPinView(pin).also {
          it.tag = index
        }

        val activeOffset = pinHeight / 2
        val x = rect.left + (rect.width() * pin.rX)
        val y = rect.top + (rect.height() * pin.rY)
        pinIcon.x = x - activeOffset
        pinIcon.y = y - activeOffset
        pinIcon.isSelected = index == selectedPosition
        pinIcon.visibility = if (pinIcon.x + activeOffset in 0f..image.width.toFloat() &&
          pinIcon.y + pinHeight in 0f..image.height.toFloat()
        ) {
          View.VISIBLE
        } else {
          View.GONE
        }
        // Only views that are not yet children are added, so repeated matrix changes never add a
        // pin twice.
        if (container.indexOfChild(pinIcon) == -1) {
          container.addView(pinIcon)
        }
      }
    } else {
      addOnLayoutChangeListener(
        object : OnLayoutChangeListener {
          override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
          ) {
            view.removeOnLayoutChangeListener(this)
            pins.forEachIndexed { index, pin ->
              val pinIcon = container.findViewWithTag<TextView>(index) ?: createPinView(pin).also {
                it.tag = index
              }
              val activeOffset = pinHeight / 2
              val x = rect.left + (rect.width() * pin.rX)
              val y = rect.top + (rect.height() * pin.rY)

              pinIcon.x = x - activeOffset
              pinIcon.y = y - activeOffset
              pinIcon.isSelected = index == selectedPosition
              pinIcon.visibility = if (pinIcon.x + activeOffset in 0f..image.width.toFloat() &&
                pinIcon.y + pinHeight in 0f..image.height.toFloat()
              ) {
                View.VISIBLE
              } else {
                View.GONE
              }
              if (container.indexOfChild(pinIcon) == -1) {
                container.addView(pinIcon)
              }
            }
          }
        },
      )
    }
  }

  /**
   * The selectedPosition parameter shadows the field. The method clears a different previous pin,
   * flips the target pin, and moves the pager with updating set so PageChangeListener ignores the
   * onPageSelected this causes. For example, with pin 1 selected, a click on pin 3 deselects 1,
   * selects 3, moves to page 3 and keeps the pager open.
   */
  private fun updatePinSelection(selectedPosition: Int, lastSelectPosition: Int, updatePager: Boolean = true) {
    if (animating) {
      return
    }
    if (selectedPosition != lastSelectPosition && lastSelectPosition >= 0) {
      val lastSelectedView = container.findViewWithTag<View>(lastSelectPosition)
      lastSelectedView?.isSelected = false
    }

    val pinIcon = container.findViewWithTag<View>(selectedPosition)
    pinIcon.isSelected = !pinIcon.isSelected
    if (updatePager && pager.currentItem != selectedPosition) {
      pageListener.updating = true
      // The scroll is smooth only when the pager is already on screen; a hidden pager jumps
      // straight to the page.
      pager.setCurrentItem(selectedPosition, pager.visibility == View.VISIBLE)
      pageListener.updating = false
    }
    if (pinIcon.isSelected && pager.visibility != View.VISIBLE) {
      animatePagerVisibility(visible = true)
    } else if (!pinIcon.isSelected && pager.visibility == View.VISIBLE) {
      animatePagerVisibility(visible = false)
    }
  }

  /**
   * Slides the current card, and the previous card if there is one, across the view's width. The
   * pager is made visible and disabled first so its pages can be drawn; the end callback sets the
   * final visibility, re-enables the pager, resets translations, runs onAnimationEnd and clears
   * animating. Without animation only the visibility changes, and before layout the whole step
   * waits for the next layout change.
   */
  private fun animatePagerVisibility(
    visible: Boolean,
    animated: Boolean = true,
    onAnimationEnd: (() -> Unit)? = null,
  ) {
    if (ViewCompat.isLaidOut(this@HotspotView) && !isLayoutRequested) {
      kotlin.run {
        if (animating) {
          return
        }
        animating = true
        if (animated) {
          pager.visibility = if (visible || pager.visibility == View.VISIBLE) View.VISIBLE else View.GONE
          pager.isEnabled = false
          // Waits for the pager's next pre-draw so that the pages exist after the visibility
          // change and any setCurrentItem. Pages are found by their position tag, which
          // instantiateItem sets.
          OneShotPreDrawListener.add(
            pager,
            Runnable {
              // For a width of 1080, showing animates translationX from 1080 to 0, and hiding from
              // 0 to 1080.
              val deltaWidth = if (visible) Pair(width, 0) else Pair(0, width)

              val animations = ArrayList<View>(min(pins.size, 2)).apply {
                (pager.findViewById(R.id.pager) as ViewPager).let {
                  val pagerView = it.findViewWithTag<View>(it.currentItem)
                  // Brought to the front so the current card is drawn over the previous one while
                  // both slide.
                  pagerView.bringToFront()
                  add(pagerView)
                }

                if (pager.findViewById<ViewPager>(R.id.pager).currentItem > 0) {
                  (pager.findViewById(R.id.pager) as ViewPager).let {
                    add(it.findViewWithTag(it.currentItem - 1))
                  }
                }
              }.map {
                ObjectAnimator.ofFloat(it, "translationX", deltaWidth.first.toFloat(), deltaWidth.second.toFloat())
              }

              val interpolator =
                if (SDK_INT >= LOLLIPOP_MR1) if (visible) DecelerateInterpolator() else AccelerateInterpolator() else TODO("VERSION.SDK_INT < LOLLIPOP_MR1")

              val animator = AnimatorSet().apply {
                duration = 300
                this.interpolator = interpolator
                addListener(
                  object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                      pager.findViewById<ViewPager>(R.id.pager).visibility = if (visible) View.VISIBLE else View.GONE
                      pager.findViewById<ViewPager>(R.id.pager).isEnabled = true
                      // After hiding, the pages are left shifted by the full width, so all
                      // translations are reset for the next show.
                      pager.findViewById<ViewPager>(R.id.pager).children.forEach { it.translationX = 0f }
                      onAnimationEnd?.invoke()
                      this@HotspotView.animating = false
                    }
                  },
                )
              }
              animator.playTogether(animations)
              animator.start()
            },
          )
        } else {
          pager.visibility = if (visible) View.VISIBLE else View.GONE
          onAnimationEnd?.invoke()
          this@HotspotView.animating = false
        }
      }
    } else {
      // Runs the same show or hide once, after the next layout change, when the view was not laid
      // out yet.
      addOnLayoutChangeListener(
        object : OnLayoutChangeListener {
          override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
          ) {
            view.removeOnLayoutChangeListener(this)
            kotlin.run {
              if (animating) {
                return
              }
              animating = true
              if (animated) {
                pager.visibility = if (visible || pager.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                pager.isEnabled = false
                OneShotPreDrawListener.add(
                  pager,
                  Runnable {
                    val deltaWidth = if (visible) Pair(width, 0) else Pair(0, width)
                    val animations = ArrayList<View>(min(pins.size, 2)).apply {
                      (pager.findViewById(R.id.pager) as ViewPager).let {
                        val pagerView = it.findViewWithTag<View>(it.currentItem)
                        pagerView.bringToFront()
                        add(pagerView)
                      }
                      if (pager.findViewById<ViewPager>(R.id.pager).currentItem > 0) {
                        (pager.findViewById(R.id.pager) as ViewPager).let {
                          add(it.findViewWithTag(it.currentItem - 1))
                        }
                      }
                    }.map {
                      ObjectAnimator.ofFloat(it, "translationX", deltaWidth.first.toFloat(), deltaWidth.second.toFloat())
                    }
                    val interpolator =
                      if (SDK_INT >= LOLLIPOP_MR1) if (visible) DecelerateInterpolator() else AccelerateInterpolator() else TODO("VERSION.SDK_INT < LOLLIPOP_MR1")
                    val animator = AnimatorSet().apply {
                      duration = 300
                      this.interpolator = interpolator
                      addListener(
                        object : AnimatorListenerAdapter() {
                          override fun onAnimationEnd(animation: Animator?) {
                            pager.findViewById<ViewPager>(R.id.pager).visibility = if (visible) View.VISIBLE else View.GONE
                            pager.findViewById<ViewPager>(R.id.pager).isEnabled = true
                            pager.findViewById<ViewPager>(R.id.pager).children.forEach { it.translationX = 0f }
                            onAnimationEnd?.invoke()
                            this@HotspotView.animating = false
                          }
                        },
                      )
                    }
                    animator.playTogether(animations)
                    animator.start()
                  },
                )
              } else {
                pager.visibility = if (visible) View.VISIBLE else View.GONE
                onAnimationEnd?.invoke()
                this@HotspotView.animating = false
              }
            }
          }
        },
      )
    }
  }

  /**
   * Only Bundles written by onSaveInstanceState are unpacked; any other state goes straight to
   * super. The page listener is removed while the pager is set to the restored page, so that jump
   * does not run updatePinSelection, and it is added back at the end. Before layout these steps
   * wait for the next layout change.
   */
  override fun onRestoreInstanceState(state: Parcelable?) {
    when (state) {
      is Bundle -> {
        pager.removeOnPageChangeListener(pageListener)
        super.onRestoreInstanceState(
          state.getParcelable<Parcelable>(BUNDLE_PARENT_STATE) ?: BaseSavedState.EMPTY_STATE,
        )
        selectedPosition = state.getInt(BUNDLE_SELECTED_PIN_IDX, -1)
        if (ViewCompat.isLaidOut(this@HotspotView) && !isLayoutRequested) {
          kotlin.run {
            if (selectedPosition > -1) {
              pager.setCurrentItem(selectedPosition, false)
              val pinIcon = container.findViewWithTag<View>(selectedPosition)
              pinIcon?.isSelected = false
              // Shows the pager at once, without animation, because a pin was selected when the
              // state was saved.
              animatePagerVisibility(selectedPosition > -1, animated = false)
            }

            showOverlay = state.getBoolean(BUNDLE_IS_PINS_VISIBLE, false)

            pager.addOnPageChangeListener(pageListener)
          }
        } else {
          addOnLayoutChangeListener(
            object : OnLayoutChangeListener {
              override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
              ) {
                view.removeOnLayoutChangeListener(this)

                if (selectedPosition > -1) {
                  pager.setCurrentItem(selectedPosition, false)
                  val pinIcon = container.findViewWithTag<View>(selectedPosition)
                  pinIcon?.isSelected = false
                  animatePagerVisibility(selectedPosition > -1, animated = false)
                }

                showOverlay = state.getBoolean(BUNDLE_IS_PINS_VISIBLE, false)

                pager.addOnPageChangeListener(pageListener)
              }
            },
          )
        }
      }
      else -> super.onRestoreInstanceState(state)
    }
  }

  /**
   * Writes the parent state, the pin overlay visibility and the selected index under the keys that
   * onRestoreInstanceState reads.
   */
  override fun onSaveInstanceState(): Parcelable {
    return Bundle().apply {
      putParcelable(BUNDLE_PARENT_STATE, super.onSaveInstanceState())
      putBoolean(BUNDLE_IS_PINS_VISIBLE, container.visibility == View.VISIBLE)
      putInt(BUNDLE_SELECTED_PIN_IDX, selectedPosition)
    }
  }

  @Suppress("detekt:NestedBlockDepth")
  fun setHotspot(hotspot: Hotspot) {
    val src = hotspot.image.src()

    // Pins outside 0..width or 0..height are dropped; the rest get fractional coordinates, for
    // example x 250 in a 1000 wide image gives rX 0.25.
    imageWidth = hotspot.image.width
    imageHeight = hotspot.image.height
    pins.clear()
    // Old pin views are removed so that findViewWithTag cannot return a view from the previous
    // hotspot that has the same index tag.
    container.removeAllViews()
    image.contentDescription = hotspot.image.alt
    (hotspot.pins)
      .filter { pin ->
        pin.x in 0..imageWidth && pin.y in 0..imageHeight
      }
      .forEach { pin ->
        pin.rX = pin.x.toFloat() / imageWidth
        pin.rY = pin.y.toFloat() / imageHeight
        pins.add(pin)
      }

    // Refreshes the adapter so the page count matches the new pins list.
    pinAdapter.notifyDataSetChanged()

    val imagePath = hotspot.image.src()
    if (imagePath != null) {
      // The pager is placed only once the image is loaded, since its position depends on the
      // image's display rect.
      loadImage(image, imagePath, onReadyCallback = { schedulePagerPositioning() })
    }
  }

  /**
   * A swipe selects the pin for the new page. The updating flag blocks re-entry both here and from
   * updatePinSelection's own setCurrentItem.
   */
  private inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
    var updating = false
    override fun onPageSelected(position: Int) {
      if (updating) {
        return
      }
      updating = true
      updatePinSelection(position, selectedPosition, updatePager = false)
      selectedPosition = position
      updating = false
    }
  }

  /**
   * One card per pin, showing its annotation title and description. Each page view is its own key
   * object and is tagged with its position so it can be found later.
   */
  private inner class PinPagerAdapter : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
      container.removeView(obj as View)
    }

    override fun getCount() = pins.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      // Inflated with the pager's layout params but not attached, because it is added to the page
      // container explicitly below.
      val view = LayoutInflater.from(context)
        .inflate(R.layout.view_hotspot_item_card, pager, false)

      view.findViewById<MathMlTextView>(R.id.title).setContent(pins[position].annotation?.displayTitle)

      view.findViewById<MathMlTextView>(R.id.description).setContent(pins[position].annotation?.description)

      view.tag = position
      container.addView(view)
      return view
    }

    override fun isViewFromObject(view: View, obj: Any) = view == obj
  }

  /**
   * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
   */
  companion object {
    private const val BUNDLE_PARENT_STATE = "HotspotView.PARENT_STATE"
    private const val BUNDLE_SELECTED_PIN_IDX = "HotspotView.SELECTED_PIN_POSITION"
    private const val BUNDLE_IS_PINS_VISIBLE = "HotspotView.IS_PINS_VISIBLE"
  }
}
