/*
 * Flashcard back side that shows a TermDef either as HTML in a WebView or as MathML description
 * text with an optional title, plus a favourite toggle and an evaluation badge. setValue chooses
 * the mode from the definition type, refreshes the favourite icon through updateFavourite and
 * forwards taps on the description to the parent view. In web mode, a GestureDetector watches
 * WebView touches and reports confirmed single taps to the FlipListener. The theme,
 * applicationType, favouriteEnabled and globalAppEnabled fields are only read inside setValue,
 * updateFavourite and showEvaluation, so they must be set before those calls to take effect.
 */
package com.dratetia.aquila.basics.flashcard.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.card.FlipCard;
import com.dratetia.aquila.basics.card.FlashcardTheme;
import com.dratetia.aquila.basics.card.FlashcardUtils;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.ui.widget.image.CheckableImageView;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

public class CardDetailView extends LinearLayout implements CheckableImageView.OnCheckedChangeListener {

	private MathMlTextView description;
	private MathMlTextView title;
	private TextView evaluateText;
	private CheckableImageView favourite;
	/**
	 * Receives the favourite toggle's new checked state; while it is null, toggles also leave the
	 * content description unchanged.
	 */
	private FlipCard.CorrectnessListener favouriteListener;
	/**
	 * Notified with onFlipFinished whenever a single tap on the WebView is confirmed.
	 */
	private FlipCard.FlipListener webViewListener;
	private LinearLayout evaluateContainer;
	private ImageView correctImage;
	private TermDef term;
	public LinearLayout descriptionContainer;
	private boolean favouriteEnabled;
	private WebView webView;
	/**
	 * Set by the detector's onScroll and cleared on the next ACTION_UP.
	 */
	private boolean scrolling = false;
	private ScrollView scrollView;
	/**
	 * Shared by both animations: 300 ms for the description fade and for the star scale-up.
	 */
	private long animationDuration = 300;
	private float startScale = 0f;
	private float endAlpha = 0.5f;
	/**
	 * Serves as the star's final scale and also as the description's starting alpha, so the fade
	 * runs from 1 to endAlpha.
	 */
	private float endScale = 1f;
	/**
	 * A value of 1 applies theme colours to the evaluation text and theme icons to the favourite
	 * button; other values keep the layout defaults.
	 */
	private int applicationType = 0;
	private FlashcardTheme theme = FlashcardTheme.LIGHT;
	private boolean globalAppEnabled = false;
	/**
	 * Stylesheet URL that onPageFinished loads once the HTML page has finished loading; null means
	 * nothing is loaded afterwards.
	 */
	private String url = null;

	public CardDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	/**
	 * Runs again each time setValue binds an HTML or MEDIA term, replacing the previous touch
	 * listener and detector.
	 */
	private void setupGestures() {
		final GestureDetector detector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(final MotionEvent e1,
											final MotionEvent e2,
											final float distanceX,
											final float distanceY) {
						scrolling = true;
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(final MotionEvent e) {
						if (webViewListener != null) {
							webViewListener.onFlipFinished();
						}
						return true;
					}
				}
		);
		// Every event goes through the detector, but the listener always returns false, so the
		// WebView still gets the touch and scrolls normally.
		webView.setOnTouchListener((view, event) -> {
			// single taps are passed on as clicks
			if (detector.onTouchEvent(event)) {
				// A confirmed tap also performs a click on the WebView, so click handlers and
				// accessibility see the tap.
				view.performClick();
				return false;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (scrolling) {
					scrolling = false;
				}
			}
			return false;
		});
	}

	/**
	 * Fades the whole description block from alpha 1 to 0.5 over 300 ms to dim it behind the
	 * evaluation badge.
	 */
	private void animateDescriptionAlpha() {
		final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(descriptionContainer,
				"alpha", endScale, endAlpha);
		alphaAnimator.setDuration(animationDuration);
		alphaAnimator.start();
	}

	/**
	 * The layout is inflated with attachToRoot true, so its views become children of this view;
	 * every findViewById lookup below depends on that inflate running first.
	 */
	private void init(final Context context, final AttributeSet attrs, final int defStyle) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_flashcard_card_detail, this, true);
		scrollView = (ScrollView) findViewById(R.id.description_scroll);
		descriptionContainer = (LinearLayout) findViewById(R.id.description_container);
		webView = (WebView) findViewById(R.id.web_view);
		title = (MathMlTextView) findViewById(R.id.title);
		description = (MathMlTextView) findViewById(R.id.description);
		favourite = (CheckableImageView) findViewById(R.id.favourite);
		favourite.setOnCheckedChangeListener(this);
		// A click on the star is passed on as a click on this whole view, so a click listener set
		// on the card detail also hears favourite taps.
		favourite.setOnClickListener((v) -> performClick());
		correctImage = (ImageView) findViewById(R.id.correct_image);
		evaluateContainer = (LinearLayout) findViewById(R.id.evaluate_container);
		evaluateText = (TextView) findViewById(R.id.evaluate_text);
		setupWebView();
	}

	private void setupWebView() {
		FlashcardUtils.configureWebView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(final WebView view, final String url) {
				// Only loads when setValue stored a stylesheet URL for the current HTML term.
				if (null != CardDetailView.this.url) {
					webView.loadUrl(CardDetailView.this.url);
				}
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void onCheckedChanged(final View buttonView, final boolean isChecked) {
		if (favouriteListener != null) {
			favouriteListener.onCorrectnessChanged(isChecked);
			updateFavouriteDescription();
		}
	}

	/**
	 * Builds a new animated drawable on each call, so the check animation always starts from its
	 * first frame.
	 */
	private void showCorrectAnimation(final ImageView correctImage) {
		final AnimatedVectorDrawableCompat correctDrawable = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.ic_flashcard_correct);
		correctImage.setImageDrawable(correctDrawable);
		correctDrawable.start();
	}

	private void updateFavouriteDescription() {
		if (favourite.isChecked()) {
			favourite.setContentDescription(getContext().getString(R.string.a11y_flashcard_favorited));
		} else {
			favourite.setContentDescription(getContext().getString(R.string.a11y_flashcard_not_favorited));
		}
	}

	/**
	 * Shows the star icon growing from scale 0 to 1 on both axes at once, using an
	 * accelerate-decelerate curve.
	 */
	private void showReviewAnimation(final ImageView correctImage) {
		correctImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_flashcard_review_star));
		final AnimatorSet set = new AnimatorSet();
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.setDuration(animationDuration);
		final Animator scaleXAnimator = ObjectAnimator
				.ofFloat(correctImage, "scaleX", startScale, endScale);
		final Animator scaleYAnimator = ObjectAnimator
				.ofFloat(correctImage, "scaleY", startScale, endScale);
		set.playTogether(scaleXAnimator, scaleYAnimator);
		set.start();
	}

	/**
	 * The Boolean is unboxed when passed on, so a null argument throws a NullPointerException.
	 */
	public void setDescriptionEnabled(Boolean enabled) {
		descriptionContainer.setEnabled(enabled);
	}

	/**
	 * Sends a focus event so accessibility services move to the description.
	 */
	public void requestDescriptionFocus() {
		descriptionContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
	}

	/**
	 * For example, correct=false fades the description, shows the evaluation text and grows the
	 * star; correct=true hides the text and plays the check animation.
	 */
	public void showEvaluation(final boolean correct) {
		animateDescriptionAlpha();
		evaluateContainer.setVisibility(View.VISIBLE);
		evaluateText.setVisibility(correct ? GONE : VISIBLE);
		// With applicationType 1 the text takes the current theme's text colour; otherwise it
		// keeps the colour it already had.
		if (applicationType == 1) {
			evaluateText.setTextColor(ContextCompat.getColor(getContext(), theme.textColor));
		}
		if (correct) {
			showCorrectAnimation(correctImage);
		} else {
			showReviewAnimation(correctImage);
		}
	}

	/**
	 * Visibility always follows the show argument, but the icon and checked state are only updated
	 * once a term has been bound.
	 */
	public void updateFavourite(final boolean show) {
		favourite.setVisibility(show ? View.VISIBLE : View.GONE);
		if (term != null) {
			if (applicationType == 1) {
				if (globalAppEnabled) {
					// With the global app enabled, the light and sepia themes use a dedicated
					// light icon, while every other theme falls back to its own favourite icon.
					if (theme == FlashcardTheme.LIGHT || theme == FlashcardTheme.SEPIA) {
						favourite.setImageResource(R.drawable.ic_flashcard_mojo_global_favourites_light);
					} else {
						favourite.setImageResource(theme.favouriteIcon);
					}
				} else {
					favourite.setImageResource(theme.favouriteIcon);
				}
			}
			// The checked state mirrors the term's starred flag each time this runs.
			favourite.setChecked(term.isStarred());
		}
	}

	public void setApplicationType(int type) {
		applicationType = type;
	}

	public void setDescriptionTextColor(int color) {
		description.setTextColor(ContextCompat.getColor(getContext(), color));
	}

	public void setFavouriteEnabled(boolean enabled) {
		favouriteEnabled = enabled;
	}

	public void setGlobalAppEnabled(boolean enabled) {
		globalAppEnabled = enabled;
	}

	public void setOnFavouriteClickListener(FlipCard.CorrectnessListener listener) {
		favouriteListener = listener;
	}

	public void setTheme(FlashcardTheme theme) {
		this.theme = theme;
	}

	public void setTitleTextColor(int titleTextColor) {
		title.setTextColor(ContextCompat.getColor(getContext(), titleTextColor));
	}

	/**
	 * A null term only hides the description; the previously bound term and all other views stay
	 * as they were.
	 */
	public void setValue(final TermDef term) {
		if (null == term) {
			description.setVisibility(View.GONE);
		} else {
			this.term = term;
			updateFavourite(favouriteEnabled);
			// HTML and MEDIA definitions (case-insensitive) are rendered in the WebView; any other
			// type, or a missing type, uses the text views.
			if (term.getDefinition() != null && term.getDefinition().type != null && (
					term.getDefinition().type.equalsIgnoreCase("HTML") || term.getDefinition().type.equalsIgnoreCase("MEDIA"))) {
				setupGestures();
				scrollView.setVisibility(GONE);
				description.setVisibility(GONE);
				title.setVisibility(GONE);
				webView.setVisibility(View.VISIBLE);
				if (term.getDefinition().text != null) {
					// All backslashes are stripped from the markup before it is loaded.
					String text = term.getDefinition().text.replace("\\", "");
					// The stylesheet URL is stored before the load starts, so onPageFinished can
					// find it once the page completes.
					url = FlashcardUtils.getStylesheet(this.getContext(), this.theme);
					webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
				}
			} else {
				webView.setVisibility(GONE);
				// A null definition content hides both the scroll container and the description.
				scrollView.setVisibility(term.getDefinitionContents() != null ? View.VISIBLE : View.GONE);
				description.setVisibility(term.getDefinitionContents() != null ? View.VISIBLE : View.GONE);
				description.setContent(term.getDefinitionContents());
				description.setContentDescription(getResources().getString(R.string.a11y_flashcard_definition, term.getDefinition().toString()));
				SimpleMediaItem media = term.getMedia();
				// The title is only touched for image media, and it is only shown when the image
				// has a source; for other media it keeps its previous visibility.
				if (media != null && "image".equalsIgnoreCase(media.type)) {
					title.setVisibility(media.src() != null ? View.VISIBLE : View.GONE);
					title.setContent(term.getTerm());
					title.setContentDescription(getResources().getString(R.string.a11y_flashcard_term, term.getTerm().toString()));
				}
			}
			// A tap on the description is turned into a click on the parent, so the enclosing card
			// handles it; nothing happens if the parent is not a View.
			descriptionContainer.setOnClickListener((v) -> {
				final ViewParent parent = this.getParent();
				if (parent instanceof View) {
					((View) parent).performClick();
				}
			});
		}
	}

	public void setWebViewCallback(FlipCard.FlipListener flipListener) {
		this.webViewListener = flipListener;
	}
}
