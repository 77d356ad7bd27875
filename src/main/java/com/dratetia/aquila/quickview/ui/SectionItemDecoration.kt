/*
 * Paints section header views over a RecyclerView's items, keeping some headers pinned at fixed
 * lines near the top and bottom of the visible area while the list scrolls. It also maps a touch y
 * coordinate back to the header position it lands on. onDraw walks every attached child once per
 * frame and measures and caches header views by section title. It recomputes the shared stickyTop,
 * pushOffset and nextHeaderHeight fields, then hands them to drawHeader, drawHeaderOverlay and
 * drawPushedHeader, which translate the canvas and call View.draw on the detached header.
 * findStickyPosition, getHighlightHeight and updateHighlight read state left by earlier frames, so
 * before the first draw they find no rects or cached views and return -1, return 0 or do nothing.
 */
package com.dratetia.aquila.quickview.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextUtils
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.quickview.PagedAdapterContract
import com.dratetia.aquila.quickview.R
import com.dratetia.aquila.quickview.StickyHeaderHelper

/**
 * Passes itself to its StickyHeaderHelper, so the helper and this class share the same rects and
 * stuck state.
 */
class SectionItemDecoration : RecyclerView.ItemDecoration {
	private val context: Context
	/**
	 * Keyed by section title, so every position with the same title shares one measured view; a
	 * null title is never stored, and such headers are rebuilt on each lookup.
	 */
	private val headerViews: MutableMap<String?, View?> = HashMap()
	/**
	 * One rect per adapter position, created empty on first use and handed to
	 * StickyHeaderHelper.updateStickyHeader before each header is drawn; findStickyPosition walks
	 * it in ascending key order.
	 */
	val itemRects = SparseArray<Rect?>()
	private var stickyHelper: StickyHeaderHelper? = null

	/**
	 * Line where a leading header stops while being pushed; onDraw sets it from stickyTop minus a
	 * header height, e.g. 1700 - 100 = 1600.
	 */
	private var pushOffset = 0f
	/**
	 * Bottom pin line, visibleHeight minus a header height, e.g. 1800 - 100 = 1700; keeps its
	 * previous value when onDraw cannot recompute it.
	 */
	private var stickyTop = 0f
	/**
	 * When true, the status bar height is not subtracted from visibleHeight.
	 */
	var isFullscreen = false
	/**
	 * 30dp in pixels; a header whose top is at or above this line keeps the fill colour in
	 * drawHeader.
	 */
	private val fadeDistance: Int
	private val screenHeight: Int
	/**
	 * Recomputed at the start of every onDraw as screen height minus the action bar height and,
	 * unless fullscreen, the status bar height.
	 */
	private var visibleHeight = 0
	private var adapter: PagedAdapterContract<RecyclerView.ViewHolder>? = null
	/**
	 * Header height of the position after the child being drawn; read by drawHeader and
	 * findStickyPosition.
	 */
	private var nextHeaderHeight = 0
	/**
	 * Keyed by position; entries are created empty in this class and only read, so a pinned
	 * header's placement comes from the offset passed to drawPinnedHeader.
	 */
	private val pinnedRects: SparseArray<Rect> = SparseArray()

	constructor(context: Context, adapter: PagedAdapterContract<RecyclerView.ViewHolder>) : super() {
		this.context = context
		this.adapter = adapter
		stickyHelper = StickyHeaderHelper(adapter, this)
		fadeDistance = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 30.0f,
			context.resources.displayMetrics
		).toInt()
		val bodyFadeDistance = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 10f,
			context.resources.displayMetrics
		)
		val headerFadeDistance = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 5f,
			context.resources.displayMetrics
		)
		// Height of the whole display from system resources, not of this window or RecyclerView.
		screenHeight = Resources.getSystem().displayMetrics.heightPixels
	}

  /**
   * Decides where to paint headerView as a pinned copy for the child at position, using four
   * independent passes, so one call can draw the same header more than once. The first pass calls
   * stickyHelper.setStuck, and the third pass asks isStuck, so their order matters. With
   * firstHeaderPosition 3 and one visible item, positions 0 and 1 pin at pushOffset, positions 3
   * and later pin at stickyTop, and position 2 gets nothing from the second pass.
   */
  private fun drawHeaderOverlay(
    headerView: View,
    rect: Rect,
    position: Int,
    firstHeaderPosition: Int,
    c: Canvas?,
    pinnedRect: Rect,
    topVisibleItemPosition: Int,
    bottomVisibleItemPosition: Int
  ) {
    val offset: Float = rect.top.toFloat()
    val headerOffset = pushOffset - adapter!!.getHeaderHeight(position)
    // Pins while the row's top is still below pushOffset minus its header height, and only for
    // positions at least two before firstHeaderPosition.
    if (offset > headerOffset && position < firstHeaderPosition - 1) {
      stickyHelper?.setStuck(true)
      drawPinnedHeader(
        c,
        headerView,
        pinnedRect,
        (rect.top + adapter!!.getHeaderHeight(position)).toFloat()
      )
    } else {
      stickyHelper?.setStuck(false)
    }
    if (topVisibleItemPosition == bottomVisibleItemPosition) {
      if (position < firstHeaderPosition - 1) {
        drawPinnedHeader(c, headerView, pinnedRect, pushOffset)
      } else if (position >= firstHeaderPosition) {
        drawPinnedHeader(c, headerView, pinnedRect, stickyTop)
      }
    }
    val fork = bottomVisibleItemPosition < firstHeaderPosition - 1 && stickyHelper?.isStuck() != true
    // Runs when the last visible row is before the final leading row and nothing is stuck, or when
    // it is that row while this row's top is still below pushOffset.
    if (fork || bottomVisibleItemPosition == firstHeaderPosition - 1 && rect.top > pushOffset) {
      val lastRect = itemRects[bottomVisibleItemPosition]
      val isStuck = lastRect != null && lastRect.top >= pushOffset
      // Skipped for positions at or after firstHeaderPosition, and for the top visible row unless
      // the last visible rect exists with its top at or past pushOffset.
      if (position >= firstHeaderPosition || topVisibleItemPosition == position && !isStuck) {
        // Just ignore the header
      } else {
        drawPinnedHeader(c, headerView, pinnedRect, pushOffset)
      }
    }
    // A separate check from the one in the block above: true when the last visible row's bottom
    // reaches stickyTop.
    val isStuck = itemRects[bottomVisibleItemPosition] != null && itemRects[bottomVisibleItemPosition]!!.bottom >= stickyTop
    // Only the row just above the last visible one pins at stickyTop, and only past the leading
    // headers.
    if (position == bottomVisibleItemPosition - 1) {
      if (position >= firstHeaderPosition) {
        if (isStuck) {
          drawPinnedHeader(c, headerView, pinnedRect, stickyTop)
        }
      }
    }
  }

	/**
	 * Lets StickyHeaderHelper update the row's rect first, then paints the header at that rect and
	 * picks its background. Rows past numHeaders get their own header height as the offset, which
	 * is what lets drawHeaderAt clamp them under the first header.
	 */
	private fun drawHeader(
		headerView: View,
		rect: Rect,
		parent: RecyclerView,
		itemView: View,
		isTopItem: Boolean,
		position: Int,
		numHeaders: Int,
		c: Canvas?
	) {
		stickyHelper?.updateStickyHeader(parent, headerView, itemView, rect, isTopItem, position)
		val offset: Float = if (position > numHeaders) {
			adapter!!.getHeaderHeight(position).toFloat()
		} else {
			0f
		}
		drawHeaderAt(c, headerView, rect, offset, position, numHeaders)
		val pushThreshold: Float
		// The threshold moves by nextHeaderHeight depending on which side of the last leading
		// header the row is; pushOffset 1600 and nextHeaderHeight 100 give 1500 before it, 1600 at
		// it and 1700 after it.
		pushThreshold = if (position < numHeaders - 1) {
			pushOffset - nextHeaderHeight
		} else if (position == numHeaders - 1) {
			pushOffset
		} else {
			pushOffset + nextHeaderHeight
		}
		// Transparent only between fadeDistance and pushThreshold; with the numbers above, a top
		// of 400 is transparent and a top of 10 is filled. The header was already drawn, so this
		// colour applies to later draws of this cached view.
		val backgroundColor =
			if (rect.top < pushThreshold && rect.top > fadeDistance) android.R.color.transparent else R.color.quickview_header_fill_color
		setHeaderBackground(headerView, backgroundColor)
	}

	/**
	 * Translates the canvas to where the header belongs and draws it only inside the visible band:
	 * leading rows while their top is at or above pushOffset, and the rest while their top is
	 * above stickyTop. save and restore keep the translation out of later draws on the same
	 * canvas.
	 */
	private fun drawHeaderAt(
		c: Canvas?,
		headerView: View,
		topRect: Rect,
		nextHeaderOffset: Float,
		position: Int,
		headerCount: Int
	) {
		c!!.save()
		// A shifted row whose top has risen to the previous position's header height is clamped
		// under the first header; with a previous height of 120, a first header height of 100 and
		// a top of 50, it is drawn at y 100 with the fill colour.
		if (topRect.top <= adapter!!.getHeaderHeight(position - 1) && nextHeaderOffset != 0f) {
			if (topRect.top.toFloat() <= adapter!!.getHeaderHeight(position - 1) && topRect.top >= 0) {
				c.translate(topRect.left.toFloat(), adapter!!.getHeaderHeight(headerCount).toFloat())
				val backgroundColor = R.color.quickview_header_fill_color
				setHeaderBackground(headerView, backgroundColor)
			} else {
				if (position > headerCount) {
					c.translate(
						topRect.left.toFloat(),
						topRect.top + adapter!!.getHeaderHeight(headerCount)
							.toFloat()
					)
				} else {
					c.translate(
						topRect.left.toFloat(),
						topRect.top + adapter!!.getHeaderHeight(position - 1)
							.toFloat()
					)
				}
			}
		} else {
			c.translate(topRect.left.toFloat(), topRect.top.toFloat())
		}
		if (position < headerCount) {
			if (topRect.top <= pushOffset) {
				headerView.draw(c)
			}
		} else {
			if (topRect.top < stickyTop) {
				headerView.draw(c)
			}
		}
		c.restore()
	}

	/**
	 * Always resets the fill colour before drawing, since a cached view keeps whatever background
	 * drawHeader last gave it.
	 */
	private fun drawPinnedHeader(c: Canvas?, headerView: View, pinnedRect: Rect, offset: Float) {
		setHeaderBackground(headerView, R.color.quickview_header_fill_color)
		c!!.save()
		c.translate(pinnedRect.left.toFloat(), pinnedRect.top + offset)
		headerView.draw(c)
		c.restore()
	}

	private fun drawPushedHeader(
		position: Int,
		numHeaders: Int,
		bottomVisibleItemPosition: Int,
		nextHeaderView: View?,
		c: Canvas?
	) {
		// Holds the first header view on the bottom pin line while leading rows are on screen.
		// With visibleHeight 1800 and a 100 px first header, it sits at y 1700 until that header's
		// rect bottom rises to that line, or for as long as the last visible row is before
		// numHeaders. It also overwrites stickyTop, which stays set until onDraw recomputes it.
		var pinnedRect = pinnedRects[numHeaders]
		if (pinnedRect == null) {
			pinnedRect = Rect()
			pinnedRects.put(numHeaders, pinnedRect)
		}
		if (nextHeaderView != null) {
			if (itemRects[numHeaders] != null && bottomVisibleItemPosition <= numHeaders) {
				stickyTop = (visibleHeight - adapter!!.getHeaderHeight(numHeaders)).toFloat()
				if ((position <= numHeaders && itemRects[numHeaders]!!.bottom > stickyTop) || bottomVisibleItemPosition < numHeaders) {
					drawPinnedHeader(c, nextHeaderView, pinnedRect, stickyTop)
					val backgroundColor = R.color.quickview_header_fill_color
					setHeaderBackground(nextHeaderView, backgroundColor)
				}
			}
		}
	}

	/**
	 * Once drawing reaches rows at or after firstHeaderPosition, repaints that position's header
	 * at the rect tracked for it, creating an empty rect if none exists yet.
	 */
	private fun drawFirstHeader(
		position: Int,
		firstHeaderPosition: Int,
		parent: RecyclerView,
		c: Canvas?
	) {
		var firstHeaderView: View?
		if (position >= firstHeaderPosition) {
			firstHeaderView = getHeaderView(parent, firstHeaderPosition)
			var firstHeaderRect = itemRects[firstHeaderPosition]
			if (firstHeaderRect == null) {
				firstHeaderRect = Rect()
				itemRects.put(firstHeaderPosition, firstHeaderRect)
			}
			if (firstHeaderView != null) {
				drawPinnedHeader(c, firstHeaderView, firstHeaderRect, 0f)
			}
		}
	}

	/**
	 * System status bar height, or 0 when the platform dimension is not found.
	 */
	private val statusBarHeight: Int
		get() {
			var height = 0
			val resourceId = Resources.getSystem().getIdentifier(
				"status_bar_height", "dimen", "android"
			)
			if (resourceId > 0) {
				height = Resources.getSystem().getDimensionPixelSize(resourceId)
			}
			return height
		}

	/**
	 * The theme's actionBarSize in pixels, or 0 when it is unset; the typed array is recycled
	 * after the read.
	 */
	private fun getActionBarHeight(context: Context): Int {
		var actionBarHeight = 0
		val tv = intArrayOf(android.R.attr.actionBarSize)
		val a = context.theme.obtainStyledAttributes(tv)
		if (a != null) {
			actionBarHeight = a.getDimension(0, 0f).toInt()
		}
		a.recycle()
		return actionBarHeight
	}

	/**
	 * Maps a y coordinate (action) to the adapter position of the header it touches, using the
	 * rects and offsets left by earlier draws; returns -1 when nothing matches. Rects are tested
	 * in ascending position order, and the first match wins.
	 */
	fun findStickyPosition(action: Int, parentView: RecyclerView): Int {
		var sticky = -1
		val layoutManager = parentView.layoutManager as LinearLayoutManager?
		var endItem = layoutManager!!.findLastVisibleItemPosition()
		val startItem = layoutManager.findFirstVisibleItemPosition()
		// A trailing footer is left out of the count, so a result that would point at it becomes
		// -1; e.g. 10 items with a footer give itemCount 9, and an endItem of 8 then yields -1.
		var itemCount = layoutManager.itemCount
		val lastIndex = itemCount - 1
		val numHeaders = adapter!!.getHeaderCount()
		val viewType = parentView.adapter?.getItemViewType(lastIndex)
		if (QuickViewAdapter.ItemType.Footer.ordinal == viewType) {
			itemCount = lastIndex
		}
		var i = 0
		val size = itemRects.size()
		while (i < size) {
			val key = itemRects.keyAt(i)
			val headerRect = itemRects[key]
			if (headerRect != null) {
				val nextHeaderPosition = itemRects.keyAt(i)
				// This local shadows the field: the first test below uses this.nextHeaderHeight
				// from onDraw, while nextBottom uses this position's own height.
				val nextHeaderHeight = adapter!!.getHeaderHeight(nextHeaderPosition)
				val nextBottom = adapter!!.getHeaderHeight(numHeaders) + nextHeaderHeight
				if (headerRect.top <= this.nextHeaderHeight && action <= this.nextHeaderHeight && key <= numHeaders) {
					return key
				}
				val rectTop = headerRect.top
				// A later header is hit when y lies within the first header's height plus its own
				// and its rect has not scrolled past that band; heights of 100 and 80 accept y up
				// to 180.
				if (key > numHeaders && rectTop >= 0 && nextBottom >= rectTop && action <= nextBottom) {
					return key
				}
				// With one visible item, a touch on or below the bottom pin line selects the item
				// after it.
				if (startItem == endItem && key >= numHeaders && action >= stickyTop) {
					sticky = if (endItem + 1 != itemCount) {
						endItem + 1
					} else {
						-1
					}
					break
				}
				// A leading rect with y at or below stickyTop maps to the first header position.
				if (key < numHeaders && action >= stickyTop) {
					sticky = numHeaders
					break
				}
				if (startItem == endItem && key < numHeaders && action >= pushOffset) {
					sticky = if (endItem + 1 != itemCount) {
						endItem + 1
					} else {
						-1
					}
					break
				}
			}
			i++
		}
		return sticky
	}

	/**
	 * The header layout must contain both the header and title views, and both get the same
	 * resource.
	 */
	private fun setHeaderBackground(headerView: View, backgroundColor: Int) {
		headerView.findViewById<TextView>(R.id.header).setBackgroundResource(backgroundColor)
		headerView.findViewById<TextView>(R.id.title).setBackgroundResource(backgroundColor)
	}

	/**
	 * Height of the highlight strip in the cached header for the first section title; 0 until that
	 * header is built, or if it has no strip.
	 */
	fun getHighlightHeight(): Int {
		val sectionText = adapter!!.getSectionTitle(adapter!!.getHeaderCount())
    val headerView = headerViews[sectionText]
    val highlightView = headerView?.findViewById<View>(R.id.header_highlight)
    return highlightView?.height ?: 0
	}

	/**
	 * Returns the cached header for the position's section title, or builds one. Building creates
	 * a holder and binds titles, then measures at the RecyclerView's width minus horizontal
	 * padding with unbounded height. It lays the view out at the origin, because the view is never
	 * attached and View.draw needs a size. The adapter learns the measured height through
	 * moveSection only when a view is built.
	 */
	fun getHeaderView(parent: RecyclerView, position: Int): View {
		val sectionText: String? = adapter!!.getSectionTitle(position)
		var view = headerViews[sectionText]
		if (view == null) {
			val holder = adapter!!.createViewHolder(parent)
			adapter!!.bindTitles(holder, position)
			view = holder.itemView
			if (view.layoutParams == null) {
				view.layoutParams = ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				)
			}
			val widthSpec = View.MeasureSpec.makeMeasureSpec(
				parent.width,
				View.MeasureSpec.EXACTLY
			)
			val heightSpec = View.MeasureSpec.makeMeasureSpec(
				parent.height, View.MeasureSpec.UNSPECIFIED
			)
			val childWidth = ViewGroup.getChildMeasureSpec(
				widthSpec,
				parent.paddingLeft + parent.paddingRight, view.layoutParams.width
			)
			val childHeight = ViewGroup.getChildMeasureSpec(
				heightSpec,
				parent.paddingTop + parent.paddingBottom, view.layoutParams.height
			)
			view.measure(childWidth, childHeight)
			view.layout(0, 0, view.measuredWidth, view.measuredHeight)
			if (sectionText != null) {
				headerViews[sectionText] = view
			}
			adapter!!.moveSection(view.measuredHeight, position)
			return view
		}
		return view!!
	}

	/**
	 * True for the first position of each run of equal non-empty titles; titles A, A, B give true,
	 * false, true. Out-of-range positions and empty titles give false.
	 */
	fun isHeaderPosition(position: Int): Boolean {
		if (position >= 0 && position < adapter!!.getItemCount()) {
			val sectionText = adapter!!.getSectionTitle(position)
			if (TextUtils.isEmpty(sectionText)) {
				return false
			} else {
				val previousPosition = position - 1
				val previousText =
					if (previousPosition >= 0 && previousPosition < adapter!!.getItemCount()) adapter!!.getSectionTitle(
						previousPosition
					) else null
				return position == 0 || sectionText != previousText
			}
		}
		return false
	}

	/**
	 * Adds no spacing, so headers are painted over item content rather than into reserved space.
	 */
	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		super.getItemOffsets(outRect, view, parent, state)
		val position = parent.getChildAdapterPosition(view)
		if (position == -1) {
			return
		}
	}

	/**
	 * Each frame refreshes visibleHeight, then for each attached child updates the shared offsets
	 * and paints, in order, its header, the pinned next header and the pushed first header.
	 */
	override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		super.onDraw(c, parent, state)

		var statusBarHeight = 0
		if (!isFullscreen) {
			statusBarHeight = this.statusBarHeight
		}
		val actionBarHeight = getActionBarHeight(context)
		visibleHeight = screenHeight - actionBarHeight - statusBarHeight
		if (parent.childCount <= 0 || adapter!!.getItemCount() <= 0) {
			return
		}
		for (i in 0 until parent.childCount) {
			val itemView = parent.getChildAt(i)
			val currentPosition = parent.getChildAdapterPosition(itemView)
			if (currentPosition == -1) {
				continue
			}
			// nextPosition is the adapter position right after this child; header heights and
			// pinned rects below are looked up by it.
			val nextPosition = currentPosition + 1
			val firstHeaderPosition = adapter!!.getHeaderCount()
			val isTopItem = stickyHelper?.isItemAtTop(itemView) ?: false
			val manager = parent.layoutManager as LinearLayoutManager
			val topVisibleItemPosition = manager.findFirstVisibleItemPosition()
			val bottomVisibleItemPosition = manager.findLastVisibleItemPosition()
			// Set before drawHeader, which reads it for its background threshold.
			nextHeaderHeight = adapter!!.getHeaderHeight(nextPosition)
			drawFirstHeader(currentPosition, firstHeaderPosition, parent, c)
			val headerView = getHeaderView(parent, currentPosition)
			var headerRect = itemRects[currentPosition]
			if (headerRect == null) {
				headerRect = Rect()
				itemRects.put(currentPosition, headerRect)
			}
			if (headerView != null) {
				drawHeader(headerView, headerRect, parent, itemView, isTopItem, currentPosition, firstHeaderPosition, c)
			}
			// The final item has no next header to pin.
			if (nextPosition >= adapter!!.getItemCount()) {
				continue
			}
      val itemType = parent.adapter?.let {
        it.getItemViewType(nextPosition)
      }
			// Reaching the footer ends the whole frame, so later children are not drawn.
			if (itemType != null && itemType == QuickViewAdapter.ItemType.Footer.ordinal) {
				return
			}
			// The last header before the first header position pins its own section
			val nextHeaderPosition = if (currentPosition == firstHeaderPosition - 1) currentPosition else nextPosition
			val nextHeaderView: View? = getHeaderView(parent, nextHeaderPosition)
			// stickyTop is refreshed only when the last visible row has a rect; otherwise the
			// previous value stays.
			if (itemRects[bottomVisibleItemPosition] != null) {
				stickyTop = (visibleHeight - adapter!!.getHeaderHeight(nextHeaderPosition)).toFloat()
			}
			// The middle branch compares against pushOffset left by the previous child or frame; a
			// stickyTop of 1700 with 100 px headers gives 1600.
			pushOffset = if (currentPosition < firstHeaderPosition) {
				stickyTop - adapter!!.getHeaderHeight(firstHeaderPosition)
			} else if (currentPosition == bottomVisibleItemPosition && itemRects[bottomVisibleItemPosition] != null && itemRects[bottomVisibleItemPosition]!!.bottom > pushOffset) {
				stickyTop - adapter!!.getHeaderHeight(bottomVisibleItemPosition)
			} else {
				stickyTop - adapter!!.getHeaderHeight(nextPosition)
			}
			val firstHeaderView = getHeaderView(parent, firstHeaderPosition)
			var pinnedRect = pinnedRects[nextPosition]
			if (pinnedRect == null) {
				pinnedRect = Rect()
				pinnedRects.put(nextPosition, pinnedRect)
			}
			if (nextHeaderView != null) {
				drawHeaderOverlay(
					nextHeaderView,
					headerRect,
					currentPosition,
					firstHeaderPosition,
					c,
					pinnedRect,
					topVisibleItemPosition,
					bottomVisibleItemPosition
				)
			}
			// Only rows up to firstHeaderPosition can push the first header.
			if (currentPosition <= firstHeaderPosition) {
				drawPushedHeader(currentPosition, firstHeaderPosition, bottomVisibleItemPosition, firstHeaderView, c)
			}
		}
	}

	/**
	 * Shows the highlight strip in the first section's cached header and scales it horizontally to
	 * percentage, so 0.5 gives half width. Once percentage passes 0.8 it is placed at y; otherwise
	 * it is offset by its own height. The header is painted only from onDraw, so these changes
	 * appear on the RecyclerView's next draw.
	 */
	fun updateHighlight(percentage: Float, y: Float) {
		val currentSectionText = adapter!!.getSectionTitle(adapter!!.getHeaderCount())
		val headerView = headerViews[currentSectionText]
		if (headerView != null) {
			val highlightView = headerView.findViewById<View>(R.id.header_highlight)
			if (highlightView != null) {
				highlightView.visibility = View.VISIBLE
				highlightView.translationY = if (percentage > 0.8) y else getHighlightHeight().toFloat()
				highlightView.scaleX = percentage
			}
		}
	}
}
