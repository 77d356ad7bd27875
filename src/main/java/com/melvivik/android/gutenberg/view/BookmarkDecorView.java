/*
 * Overlays bookmark icons on a page: the right icon is always added, the left one only for double
 * pages. Tapping an icon asks the listener to add a bookmark when no Highlight is stored for that
 * side, or to remove the stored one otherwise. Further taps are then ignored until setBookmark
 * reports the result, which stores the Highlight and switches the icon and its content
 * description. A listener must therefore call setBookmark after each callback, or the icons stay
 * unresponsive.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.util.Utils;
import com.melvivik.android.vegareader.model.Highlight;

public class BookmarkDecorView extends FrameLayout{

  public static final String LEFT_BOOKMARK = "left_bookmark";
  public static final String RIGHT_BOOKMARK = "right_bookmark";
  private static final String TAG = BookmarkDecorView.class.getSimpleName();
  /**
   * Content descriptions that tell a selected icon from an unselected one.
   */
  private static final String TAG_BOOKMARK_SELECTED = "selected";
  private static final String TAG_BOOKMARK_UNSELECTED = "unselected";
  
  /**
   * Cleared when a tap reaches the listener and set again only by setBookmark, so a second tap
   * while a request is open does nothing.
   */
  private boolean isClickable = true;
  private boolean isDoublePage;
  private ImageView leftbookmarkImage;
  private ImageView rightbookmarkImage; 
  private OnPageBookmarkListener listener;
  /**
   * Bookmark shown on each side; null means that side has none.
   */
  private Highlight leftbookmark;
  private Highlight rightBookmark;
  
  /*
   *  Callback for bookmark
   * */
  public interface OnPageBookmarkListener{
      public void onBookmarkTaken(String bookMarkLocation);
      public void onBookmarkRemoved(String bookMarkLocation, Highlight h);
  } 

  public BookmarkDecorView(Context context,OnPageBookmarkListener bookMarkListener,boolean isDoublePageRequired) {
    super(context);
    listener = bookMarkListener;
    // Must be assigned before getRTLBookmarkImgGravity runs below, because that method reads this
    // flag.
    isDoublePage = isDoublePageRequired;
    this.setId(R.id.fl_bookmarkDecorView);
    leftbookmarkImage  =new ImageView(context);

    leftbookmarkImage.setImageResource(R.drawable.ic_bookmark_solid_big);
    leftbookmarkImage.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			bookmarkClicked(LEFT_BOOKMARK);
			
		}
	});
    leftbookmarkImage.setId(R.id.leftBookmark);
    rightbookmarkImage = new ImageView(context);
    rightbookmarkImage.setImageResource(R.drawable.ic_bookmark_solid_big);
    rightbookmarkImage.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			bookmarkClicked(RIGHT_BOOKMARK);
			
		}
	});
    rightbookmarkImage.setId(R.id.rightBookmark);
    // Both icons are 200 x 75 px, raised 10 px above the top edge and inset 50 px from their side.
    int width = 200;
    FrameLayout.LayoutParams leftBmarkLayoutParam = new FrameLayout.LayoutParams(width, 75);
    leftBmarkLayoutParam.gravity = Gravity.TOP|Gravity.LEFT;
    leftBmarkLayoutParam.setMargins(50, -10, 0, 0);
    leftbookmarkImage.setLayoutParams(leftBmarkLayoutParam);
    FrameLayout.LayoutParams rightBmarkLayoutParam = new FrameLayout.LayoutParams(width, 75);
    // On a right-to-left single page the right icon moves to the left edge.
    rightBmarkLayoutParam.gravity = Gravity.TOP|getRTLBookmarkImgGravity();
    rightBmarkLayoutParam.setMargins(0, -10, 50, 0);
    rightbookmarkImage.setLayoutParams(rightBmarkLayoutParam);
    
    // The left icon exists in single-page mode too but is never added, so hiding or showing it
    // changes nothing on screen.
    if(isDoublePage){  
      this.addView(leftbookmarkImage);
    }
    this.addView(rightbookmarkImage);
  }

  /**
   * Checks if bookmark has to be applied/removed
   *
   * @param bookmarkLocation LEFT_BOOKMARK  or RIGHT_BOOKMARK
   */
  private void bookmarkClicked(String bookmarkLocation){
    // Nothing happens without a listener or while a request is still open.
    if(listener != null && isClickable){
      isClickable = false;
      if(bookmarkLocation == LEFT_BOOKMARK){
          if(leftbookmark == null)
            listener.onBookmarkTaken(bookmarkLocation);
          else
            listener.onBookmarkRemoved(bookmarkLocation,leftbookmark);
        
      }else{
        
        if(rightBookmark == null)
          listener.onBookmarkTaken(bookmarkLocation);
        else
          listener.onBookmarkRemoved(bookmarkLocation,rightBookmark);
      }
      
    }  
  }
  private int getRTLBookmarkImgGravity(){
	  // Only a single page in a right-to-left layout puts the icon on the left.
	  if(!isDoublePage && Utils.getDirection() == View.LAYOUT_DIRECTION_RTL)
		  return Gravity.LEFT;
	  else 
		  return Gravity.RIGHT;
	  
  }

 

  public void hideBookmarkImage(String imageLocation){
      // Any location other than LEFT_BOOKMARK, ignoring case, hides the right icon.
      if(imageLocation.equalsIgnoreCase(LEFT_BOOKMARK))
        leftbookmarkImage.setVisibility(View.GONE);
      else
        rightbookmarkImage.setVisibility(View.GONE);
  }

  /**
   * when the bookmark is either taken or removed, update the specific book mark image
   * @param bookMarkLocation left or right bookmark
   * @param h highlight if the bookmark is taken else null
   */
  public void setBookmark(String bookMarkLocation, Highlight h) {
    // Taps are enabled again first, whichever side is updated.
    isClickable = true;
    if(bookMarkLocation.equalsIgnoreCase(LEFT_BOOKMARK)){
      leftbookmark = h;
      //set the description
      leftbookmarkImage.setImageResource(h!=null? R.drawable.ic_bookmark_solid_big_t : R.drawable.ic_bookmark_solid_big);
      leftbookmarkImage.setContentDescription( h==null? TAG_BOOKMARK_UNSELECTED : TAG_BOOKMARK_SELECTED );
    }
    else {
      rightBookmark = h;
      rightbookmarkImage.setImageResource(h!=null? R.drawable.ic_bookmark_solid_big_t : R.drawable.ic_bookmark_solid_big);
      rightbookmarkImage.setContentDescription( h==null? TAG_BOOKMARK_UNSELECTED : TAG_BOOKMARK_SELECTED );
    }
  }
  
  /**
   * Makes both icons visible again after hideBookmarkImage.
   */
  public void showAllBookmarkImages() {
    leftbookmarkImage.setVisibility(View.VISIBLE);
    rightbookmarkImage.setVisibility(View.VISIBLE);
  }
}
