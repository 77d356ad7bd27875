package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dratetia.aquila.media.audio.AudioPlayer;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter;
import com.dratetia.aquila.media.audio.ui.widget.ContextualAudioPlayerView;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.assessment.R;
import com.dratetia.assessment.attempt.TextMatch;
import com.dratetia.assessment.audio.format.AudioDurationUtil;
import com.dratetia.assessment.common.view.AssessmentTableView;
import com.dratetia.assessment.common.view.FullScreenModalActivity;
import com.dratetia.assessment.common.view.GraphView;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.common.view.TableGridView;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.Choice;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.view.TdxAssessmentFragment;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.utils.AssessmentTextRenderer;
import com.dratetia.assessment.utils.BitmapUtils;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.RichTextBuilder;
import com.dratetia.assessment.utils.UiUtils;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.ViewUtils2;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.List;

public class ChoiceView extends LinearLayout
						implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = ChoiceView.class.getSimpleName();
	/**
	 * Choices of the last question given to setData; replaced only when the new list is non-empty,
	 * and indexed by choice position in every builder and callback.
	 */
	private List<Choice> choices;
	/**
	 * When true, builders pick the disabled radio drawable, dim unselected wrong choices, and
	 * selected wrong choices are styled as incorrect.
	 */
	private boolean disabled;
	/**
	 * Combined with a false userResponseEnabled, makes a selected wrong choice show as incorrect
	 * even when the view is not disabled.
	 */
	private boolean showAnswers;
	/** Whether only one choice can be selected. */
	private boolean singleSelect;
	/**
	 * Gate for selection, zoom and frame taps; it stays false until setChoiceEnabled is called, so
	 * a freshly built view ignores those taps.
	 */
	private boolean choiceEnabled;
	/**
	 * Copied from McqData; when true, showing answers alone does not turn a selected wrong choice
	 * into an incorrect frame or drawable.
	 */
	private boolean userResponseEnabled;
	/**
	 * Switches builders and styling to the rapid review look: backgrounds and a trailing icon
	 * replace the button drawables.
	 */
	private boolean rapidReview = false;
	/**
	 * Supplied by setData; the styling and selection paths call it without a null check, so it is
	 * expected to be non-null whenever a choice is preselected, correct or checked.
	 */
	private ChoiceListener listener;
	private Context context;
	/**
	 * Created anew by each radio-style builder and left unchanged by the check box and frame
	 * builders, so for those layouts it still points to an older group or is null.
	 */
	private RadioGroup choiceGroup;
	/**
	 * Attached as the tag of every radio button built here and passed back in
	 * onInteractiveCompleted.
	 */
	private CardPositionData cardPosition;
	/**
	 * Shared renderer used for latex conversion, answer substitution and answer span styles.
	 */
	private AssessmentTextRenderer contentUtil;
	/**
	 * Maps a choice id to a map of its text entry ids and their completion flags, e.g. {"c1":
	 * {"a": true, "b": false}} for a choice whose second entry has no answer yet.
	 */
	private HashMap<String, HashMap<String, Boolean>> textEntryStatus;
	/**
	 * Rich text of the text entry choice currently being worked on; set while styling a
	 * preselected choice, on radio selection and in markChoiceSelected, then written back as the
	 * choice value.
	 */
	private RichTextBuilder textEntryData;
	/** Single or multiple select question data. */
	private McqData mcqData = null;

	/**
	 * Filled by loadAttempt from the TextMatch length, rank and offset; applyAnswer derives an
	 * image index from startIndex and endIndex.
	 */
	private int position, startIndex, endIndex;
	/**
	 * Filled by loadAttempt from the TextMatch tag, subtitle and title; interactiveId is the key
	 * under which feedback and completion status are stored.
	 */
	private String mediaPath, answerText, interactiveId;

	/**
	 * Attempt held by setAttempt until a text entry choice is selected in the radio group, at
	 * which point it is submitted once and cleared.
	 */
	private TextMatch pendingAttempt;

	/** Latest attempted status of the question. */
	private String questionStatus = MultiChoiceView.ProgressStatus.IN_PROGRESS.name();
	/** Left padding of the radio buttons. */
    private int radioButtonPadding;
    /**
     * Pixel size read from a dimension resource and applied with COMPLEX_UNIT_PX by both radio
     * factories.
     */
    private int radioButtonTextSize;
    /** Index of the selected choice, or -1. */
    private int selectedIndex = -1;
    /**
     * Read as a raw integer resource and used directly as pixels; cite builders load the cite
     * margin here while the text builders load the plain radio margin.
     */
    private int radioMarginTop;
    private int radioMarginBottom;

	/**
	 * Layout inflation entry point; delegates with a default style of 0.
	 */
	public ChoiceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Created before any builder runs because initTextEntryMap writes into this map and the
		// latex helpers use the renderer.
		textEntryStatus = new HashMap<>();
		contentUtil = AssessmentTextRenderer.getInstance();
		initContext(context);
	}


	/**
	 * Initialize the view with the context.
	 *
	 * @param context
	 */
	private void initContext(Context context) {
		this.context = context;
		// Vertical orientation stacks the check boxes, radio group or choice frames one under
		// another.
		this.setOrientation(VERTICAL);
	}

	/**
	 * Loads the choices of the given question and builds their views.
	 */
	public void setData(McqData mcqData, ChoiceListener listener, boolean disabled,
										 boolean showAnwsers ,boolean isRapidReview) {
		this.mcqData = mcqData;
		this.listener = listener;
		// Single select picks radio buttons and the group callback; otherwise text choices become
		// check boxes handled by the button callback.
		this.singleSelect = mcqData.isSingleSelect();
		this.disabled = disabled;
		this.showAnswers = showAnwsers;
		this.userResponseEnabled = mcqData.isUserResponseEnabled();
		this.rapidReview = isRapidReview;
		// A null or empty choice list returns before removeAllViews, so views from an earlier call
		// stay on screen while the flags above already hold the new values.
		if (mcqData.getChoices() != null && !mcqData.getChoices().isEmpty()) {
			this.choices = mcqData.getChoices();
		} else {
			return;
		}
		boolean anyViewSet = false;
		// Clears the views of a previous setData so a rebuild does not stack a second set of
		// choices.
		this.removeAllViews();// safe to call
		int type;

		// Group builders render the whole list in one call and set anyViewSet to end the loop,
		// while table and unlabeled graph or timeline choices add one frame per pass; types not
		// listed add nothing.
		for(int index = 0; index < choices.size(); index++) {
			Choice choiceData = choices.get(index);
			type = choiceData.getChoiceType();
			switch (type) {

				case 6: // text choices
					// Builds every text choice at once, choosing radio buttons or check boxes from
					// singleSelect and rapidReview.
					buildChoicesByMode();
					anyViewSet = true;
					break;

				case 15: // image choices
					anyViewSet = true;
					buildImageChoices();
					break;

				case 7: // table choice
					// Table choices never set anyViewSet, so the loop continues and every table
					// choice adds its own frame at its own index.
					addTableChoice(choiceData, index);
					break;
				case 14:
				case 17: // graph choices
					// A non-empty label on this choice selects the grouped radio layout for all
					// choices; without one, each choice gets its own frame.
					if (!TextUtils.isEmpty(choiceData.getLabel())) {
						anyViewSet = true;
						buildGraphLabelChoices();
					} else {
						addGraphChoice(choiceData, index);
					}
					break;

				case 18: // timeline choices
					if (!TextUtils.isEmpty(choiceData.getLabel())) {
						anyViewSet = true;
						buildTimelineChoices();
					} else {
						addTimelineChoice(choiceData, index);
					}
					break;
				case 27: // audio choices
					anyViewSet = true;
					buildAudioChoices();
					break;
				default:
					break;
			}
			// Stops after a group builder so the list is not rendered a second time by the next
			// choice.
			if (anyViewSet) {
				break;
			}
		}
	}

	/**
	 * Builds the radio group of labeled timeline choices.
	 */
	private void buildTimelineChoices() {
		// Each choice adds its radio button and then its timeline frame, giving two children per
		// choice; setSelectedChoiceLabel and onCheckedChanged divide the child count by the choice
		// count and rely on that pair.
		choiceGroup = new RadioGroup(context);
		choiceGroup.setOnCheckedChangeListener(this);
		int radioDrawable = disabled ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
		radioButtonPadding = (int)getResources().getDimension(R.dimen.radio_button_padding);
		radioButtonTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
		// Cite layouts use a separate top margin; the bottom margin is shared with the text radio
		// groups.
		radioMarginTop = getResources().getInteger(R.integer.cite_radio_button_margin);
		radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);
		ContextCompat.getColorStateList(context, R.color.indigo_mojo);
		FrameLayout frameLayout;
		String choiceId;
		String label;
		Choice choice;
		TouchRadioButton radioButton;
		String[][] timeLineData;
		// Inflated without a parent, so inflateCiteFrame sets its layout params; the group goes
		// into its component container below.
		View choiceFrame = inflateCiteFrame();
		LinearLayout choiceComponent = choiceFrame.findViewById(R.id.choice_component_container);
		TimeLineView timeLineView;
		ImageButton zoomIcon;
		for (int i = 0; i < choices.size(); i++) {
			choice = choices.get(i);
			if (choice != null) {
				choiceId = choice.getId();
				label = choice.getLabel();
				timeLineData = choice.getTimelineData();

				// Choices without timeline data add no views, which changes the child-per-choice
				// ratio the later index math assumes.
				if (timeLineData != null) {
					frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.label_choice_timeline_view, null);
					// createLabelRadio returns null for a null label or empty id, in which case
					// only the frame is added.
					radioButton = createLabelRadio(label, choiceId, radioDrawable);

					if (radioButton != null) {
						choiceGroup.addView(radioButton);
						// Styled after joining the group, so a preselected choice's
						// setChecked(true) also updates the group's checked id and fires
						// onCheckedChanged(RadioGroup), which changes nothing unless choiceEnabled
						// is already true.
						styleChoiceState(radioButton, choice, i);
					}

					timeLineView = frameLayout.findViewById(R.id.time_line_view);
					timeLineView.setData(timeLineData);
					zoomIcon = frameLayout.findViewById(R.id.component_zoom_icon);
					setZoomClick(zoomIcon, choice);
					// Tapping the timeline frame checks its radio button, so frame and button taps
					// go through the same group callback.
					setChoiceClick(frameLayout, choice, radioButton);
					choiceGroup.addView(frameLayout);
				}

			}
		}

		choiceComponent.addView(choiceGroup);
		addView(choiceFrame);
		// Must run after the group is in the frame, because it reads the group as child 0 of the
		// component container.
		setSelectedChoiceLabel(choiceFrame);
	}

	/**
	 * Builds the radio group of audio choices.
	 */
	private void buildAudioChoices() {
		// Same button-then-layout pairing as the other cite builders; the layout index of choice n
		// is childIndexFor(n), used by the audio lookups.
		choiceGroup = new RadioGroup(context);
		choiceGroup.setOnCheckedChangeListener(this);
		int radioDrawable = disabled ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
		radioButtonPadding = (int)getResources().getDimension(R.dimen.radio_button_padding);
		radioButtonTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
		radioMarginTop = getResources().getInteger(R.integer.cite_radio_button_margin);
		radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);
		ContextCompat.getColorStateList(context, R.color.indigo_mojo);
		Object choiceValue;
		String choiceId, audioSource;
		View choiceFrame = inflateCiteFrame();
		LinearLayout choiceComponent = choiceFrame.findViewById(R.id.choice_component_container);
		Choice choice;
		TouchRadioButton radioButton;
		for (int i = 0; i < choices.size(); i++) {
			choice = choices.get(i);
			if (choice != null) {
				choiceValue = choice.getVal();
				choiceId = choice.getId();
				audioSource = choice.getSrc();
				// Choices without an audio source are skipped entirely.
				if (!TextUtils.isEmpty(audioSource)) {
					if (choiceValue == null) {
						// createValueRadio rejects a null value, so an empty string keeps a button
						// for choices whose audio has no text.
						choiceValue = "";
					}
					radioButton = createValueRadio(choiceValue, choiceId, radioDrawable);

					if (radioButton != null) {
						choiceGroup.addView(radioButton);
						styleChoiceState(radioButton, choice, i);
					}
					RelativeLayout audioLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.audio_player_choice_layout, null);
					ContextualAudioPlayerView audioPlayerView = audioLayout.findViewById(R.id.assessmentAudioChoice);
					FrameLayout playerFrameLayout = audioLayout.findViewById(R.id.AudioPlayLayout);
					// Play and pause taps on the player area are handled by setAudioClick,
					// separate from the selection tap on the whole layout.
					setAudioClick(playerFrameLayout, audioSource);
					setChoiceClick(audioLayout, choice, radioButton);
					audioPlayerView.setEventListener(audioListener);

					// Each audio choice gets its own player instance; the field keeps only the
					// most recent one.
					audioPlayback = new com.dratetia.aquila.media.audio.impl.AudioPlayer(context, false);
					audioPlayerView.setPlayBack(audioPlayback);
					audioPlayerView.resetProgress();
					// The duration is read off the main thread and shown when ready, so building
					// the list does not wait on the audio source.
					loadAudioDuration(audioSource, audioPlayerView);
					// The tag holds the choice index, which setAudioClick reads as playingIndex.
					playerFrameLayout.setTag(i);
					RelativeLayout.LayoutParams radioParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					final float scale = getResources().getDisplayMetrics().density;
					// Converts 10 dp to pixels with rounding; at density 2.0 this gives (int)(20 +
					// 0.5) = 20 px top margin.
					radioParams.setMargins(0, (int) (10 * scale + 0.5f), 0, 0);
					audioLayout.setLayoutParams(radioParams);
					choiceGroup.addView(audioLayout);
				}
			}
		}
		choiceComponent.addView(choiceGroup);
		addView(choiceFrame);
	}

	/**
	 * Builds the radio group of labeled graph choices.
	 */
	private void buildGraphLabelChoices() {
		// Same button-then-frame pairing as the timeline builder, with a graph frame per labeled
		// choice.
		choiceGroup = new RadioGroup(context);
		choiceGroup.setOnCheckedChangeListener(this);
		int radioDrawable = disabled ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
		radioButtonPadding = (int)getResources().getDimension(R.dimen.radio_button_padding);
		radioButtonTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
		radioMarginTop = getResources().getInteger(R.integer.cite_radio_button_margin);
		radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);
		ContextCompat.getColorStateList(context, R.color.indigo_mojo);
		FrameLayout frameLayout;
		String graphUrl;
		String choiceId;
		String label;
		Choice choice;
		TouchRadioButton radioButton;
		View choiceFrame = inflateCiteFrame();
		LinearLayout choiceComponent = choiceFrame.findViewById(R.id.choice_component_container);
		for (int i = 0; i < choices.size(); i++) {
			choice = choices.get(i);
			if (choice != null) {
				label = choice.getLabel();
				choiceId = choice.getId();
				graphUrl = choice.getGraphJson();

				// Choices without graph json add nothing, changing the child-per-choice ratio the
				// index math assumes.
				if (graphUrl != null) {
					frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.label_choice_graph_view, null);
					radioButton = createLabelRadio(label, choiceId, radioDrawable);

					if (radioButton != null) {
						choiceGroup.addView(radioButton);
						styleChoiceState(radioButton, choice, i);
					}
					// Only the inner clickable frame selects the choice, leaving the zoom button
					// to handle its own taps.
					RelativeLayout clickableFrame = frameLayout.findViewById(R.id.component_clickable_frame);
					GraphView graphWebView = frameLayout.findViewById(R.id.graph_web_view);
					graphWebView.setMediaCard(true);
					ProgressBar progressBar = frameLayout.findViewById(R.id.progress_bar);
					MediaItem mediaItem = new MediaItem();
					mediaItem.setSource(graphUrl);
					graphWebView.loadMediaItem(mediaItem, false);
					// The progress bar shows until the graph listener reports loading, then the
					// graph view replaces it.
					progressBar.setVisibility(View.VISIBLE);
					graphWebView.setOnGraphLoadedListener(isLoaded -> {
						graphWebView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					});
					ImageButton zoomIcon = frameLayout.findViewById(R.id.component_zoom_icon);
					setZoomClick(zoomIcon, choice);
					setChoiceClick(clickableFrame, choice, radioButton);
					choiceGroup.addView(frameLayout);
				}
			}
		}

		choiceComponent.addView(choiceGroup);
		addView(choiceFrame);
		setSelectedChoiceLabel(choiceFrame);
	}

	/**
	 * Builds the radio group of image choices.
	 */
	private void buildImageChoices() {
		// Same button-then-layout pairing, with a Picasso-loaded image per choice that has a
		// source.
		choiceGroup = new RadioGroup(context);
		choiceGroup.setOnCheckedChangeListener(this);
		int radioDrawable = disabled ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
		radioButtonPadding = (int)getResources().getDimension(R.dimen.radio_button_padding);
		radioButtonTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
		radioMarginTop = getResources().getInteger(R.integer.cite_radio_button_margin);
		radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);
		ContextCompat.getColorStateList(context, R.color.indigo_mojo);
		RelativeLayout relLayout;
		String imageUrl;
		Object choiceValue;
		String choiceId;
		Choice choice;
		TouchRadioButton radioButton;
		View choiceFrame = inflateCiteFrame();
		LinearLayout choiceComponent = choiceFrame.findViewById(R.id.choice_component_container);
		for (int i = 0; i < choices.size(); i++) {

			choice = choices.get(i);
			if (choice != null) {
				choiceValue = choice.getVal();
				choiceId = choice.getId();
				imageUrl= choice.getSrc();
				// Choices with an empty image source are skipped.
				if (!TextUtils.isEmpty(imageUrl)) {
					if (choiceValue == null) {
						choiceValue = "";
					}
					relLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.choice_image_view, null);
					radioButton = createValueRadio(choiceValue, choiceId, radioDrawable);

					if (radioButton != null) {
						choiceGroup.addView(radioButton);
						styleChoiceState(radioButton, choice, i);
					}

					ImageView mcqImage = relLayout.findViewById(R.id.choice_image_view);
					ProgressBar progressBar = relLayout.findViewById(R.id.progress_bar);
					ImageButton zoomIcon = relLayout.findViewById(R.id.component_zoom_icon);
					setZoomClick(zoomIcon, choice);
					// Tapping the image itself checks the choice's radio button.
					setChoiceClick(mcqImage, choice, radioButton);
					RequestCreator image = Picasso.with(ChoiceView.this.getContext()).load(imageUrl);
					// fit with centerInside scales the image to the view bounds without cropping;
					// the placeholder covers both loading and failure.
					image.fit();
					image.centerInside();
					image.placeholder(R.drawable.placeholder);
					image.error(R.drawable.placeholder);
					// The progress bar hides on both outcomes, but the image view is explicitly
					// shown only on success.
					image.into(mcqImage, new Callback(){
						@Override
						public void onError() { ViewUtils2.hideView(progressBar); }
						@Override
						public void onSuccess() { ViewUtils2.hideView(progressBar); ViewUtils2.showView(mcqImage); }
					});

					choiceGroup.addView(relLayout);
				}
			}
		}
		choiceComponent.addView(choiceGroup);
		addView(choiceFrame);
	}

	/**
	 * Inflates the frame that holds the radio group of cite choices.
	 *
	 * @return View
	 */
	private View inflateCiteFrame() {
		// Inflated without a parent, so the match-parent width and bottom margin set here decide
		// how the frame sits in this view.
		View choiceFrame = LayoutInflater.from(context).inflate(R.layout.cite_mcq_choice_frame, null, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		float margin = getResources().getDimension(R.dimen.choice_margin);
		params.setMargins(0, 0, 0, (int) margin);
		choiceFrame.setLayoutParams(params);
		return choiceFrame;
	}
	/**
	 * Builds the radio group of single select choices.
	 */
	private void buildValueRadioGroup() {
		// Single-select text choices with custom drawables; one button per valid choice, so the
		// child-per-choice ratio is 1.
		choiceGroup = new RadioGroup(context);
		choiceGroup.setOnCheckedChangeListener(this);

		int radioDrawable = disabled ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
		radioButtonPadding = (int)getResources().getDimension(R.dimen.radio_button_padding);
		radioButtonTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
		radioMarginTop = getResources().getInteger(R.integer.radio_button_margin);
		radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);
		ContextCompat.getColorStateList(context, R.color.indigo_mojo);
		Object choiceValue;
		String choiceId;
		RadioButton radioButton;
		for (int i = 0; i < choices.size(); i++) {
			Choice choice = choices.get(i);
			choiceValue = choice.getVal();
			choiceId = choice.getId();
			// Fills textEntryStatus for this choice before its button exists, so completion can be
			// looked up once it is checked.
			initTextEntryMap(choice, choiceId);
			radioButton = createValueRadio(choiceValue, choiceId, radioDrawable);

			if (radioButton != null) {
				choiceGroup.addView(radioButton);
				styleChoiceState(radioButton, choice, i);
				// Applied after styleChoiceState, so this dimming of unselected wrong choices in a
				// disabled view is the final text color and alpha.
				if (!choice.isSelected() && !choice.isCorrect() && disabled) {
					radioButton.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context,
							R.attr.assessmentViewProblemStmtTextColor));
					radioButton.setAlpha((float) 0.5);
				}
			}
		}

		addView(choiceGroup);
	}

	/**
	 * Styles the choice view and update the selected choice state.
	 *
	 * @param buttonView button of the choice
	 * @param index of the choice
	 */
	private void styleChoiceState(CompoundButton buttonView, Choice data, int index) {
		// Status rule: a selected wrong choice keeps IN_PROGRESS unless the status is already
		// COMPLETED, and a selected right one sets COMPLETED. Example: IN_PROGRESS plus a wrong
		// pick stays IN_PROGRESS; COMPLETED plus a wrong pick stays COMPLETED.
		if (data.isSelected()) {
			Boolean isCorrect = data.isCorrect();

			questionStatus = (!isCorrect && !MultiChoiceView.ProgressStatus.COMPLETED.name().equalsIgnoreCase(questionStatus) ?
					MultiChoiceView.ProgressStatus.IN_PROGRESS : MultiChoiceView.ProgressStatus.COMPLETED).name();
			// Checking a button that already sits in a RadioGroup also moves the group's checked
			// id to it.
			buttonView.setChecked(true);
			if (rapidReview) {
				buttonView.setButtonDrawable(null);
			}else {
				buttonView.setButtonDrawable(R.drawable.ic_check_box_select_24dp);
			}
			String choiceLabel = data.getLabel();
			if (!TextUtils.isEmpty(choiceLabel)) {
				// The style argument is a Typeface style: 0 is normal and 1 is bold, so the
				// selected text is bold except in rapid review.
				setButtonText(buttonView, choiceLabel, rapidReview ? 0 : 1);
			} else {
				Object choiceValue = data.getVal();
				if (choiceValue instanceof RichTextBuilder) {
					// Keeps the rich text of a preselected text entry choice so later answers are
					// rendered into the same builder.
					textEntryData = (RichTextBuilder) choiceValue;
					setButtonText(buttonView, textEntryData.build(), rapidReview ? 0 : 1);
				} else if (choiceValue instanceof String || choiceValue instanceof SpannableStringBuilder) {
					setButtonText(buttonView, choiceValue, rapidReview ? 0 : 1);
				}
			}
			// In single select this overrides the check box drawable set above with the selected
			// radio drawable.
			if (singleSelect) {
				if (rapidReview) {
					buttonView.setButtonDrawable(null);
				} else {
					buttonView.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mcq_selected_24dp));
				}
			}
			// Runs after the checked state and text are set so the correctness drawable wins over
			// the selected one.
			styleChoiceButton(data, buttonView);

			// Single select records the one selected index; multi select reports every preselected
			// choice to the listener instead.
			if (singleSelect) {
				selectedIndex = index;
			} else {
				listener.onTextEntryChanged(String.valueOf(index), data.getId());
			}
	    } else if (data.isCorrect()) {
        	questionStatus = MultiChoiceView.ProgressStatus.COMPLETED.name();
      		styleChoiceButton(data, buttonView);
        } else if (disabled && UiUtils.isAccessibilityEnabled(context)) {
			androidx.core.view.ViewCompat.setAccessibilityDelegate(buttonView, new androidx.core.view.AccessibilityDelegateCompat() {
				@Override
				public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
					super.onInitializeAccessibilityNodeInfo(host, info);
					info.setEnabled(false);
				}
			});
		}
	}

	/**
	 * Style checkboxes and radio buttons depending on the scoring, choice state, profile settings etc.
	 */
	private void styleChoiceButton(Choice choice, CompoundButton button) {
    	// -1 means no drawable applies and the button is left as it is.
    	int drawableResId = -1;
    	int iconResId = -1;
		if (choice.isCorrect()) {
			if (rapidReview) {
				drawableResId = R.drawable.rapid_review_mcq_bg_correct;
				iconResId = R.drawable.ic_correct_answer_icon;
			}else {
				drawableResId = R.drawable.ic_mcq_correct_24dp;
			}
			// Single select reports whether the correct choice was picked; multi select reports
			// the choice's own answer correctness.
			listener.onCorrectnessChanged(singleSelect ? choice.isSelected() : choice.isAnswerCorrect());

			if (UiUtils.isAccessibilityEnabled(context)) {
				androidx.core.view.ViewCompat.setAccessibilityDelegate(button, new androidx.core.view.AccessibilityDelegateCompat(){
					@Override
					public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
						super.onInitializeAccessibilityNodeInfo(host, info);
						info.setEnabled(false);
						info.setText(getResources().getString(R.string.a11y_correct_answer) + button.getText().toString());
					}
				});
			}
		} else if (choice.isSelected()) {
			// The incorrect mark in single select needs answers shown, no user response mode, a
			// non-cite choice, and this choice being the previously selected one; onCheckedChanged
			// resets that index to -1 once the user picks again.
			if (singleSelect && showAnswers && !choice.isCiteQuestion() && !userResponseEnabled
					&& mcqData != null && (mcqData.getPreviouslySelectedIndex() == choices.indexOf(choice))) {
				if (rapidReview) {
					drawableResId = R.drawable.rapid_review_mcq_bg_wrong;
					iconResId = R.drawable.ic_rapid_review_wrong;
				}else {
					drawableResId = R.drawable.ic_mcq_incorrect_24dp;
				}
			} else if (disabled) {
				if (!rapidReview) {
					drawableResId = R.drawable.ic_mcq_incorrect_24dp;
				}else {
					drawableResId = R.drawable.rapid_review_mcq_bg_wrong;
					iconResId = R.drawable.ic_rapid_review_wrong;
				}
			}
			// Selected choices are announced as checked; single select and disabled views prefix
			// the incorrect-answer text.
			if (UiUtils.isAccessibilityEnabled(context)) {
				androidx.core.view.ViewCompat.setAccessibilityDelegate(button, new androidx.core.view.AccessibilityDelegateCompat(){
					@Override
					public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
						super.onInitializeAccessibilityNodeInfo(host, info);
						info.setChecked(true);
						info.setEnabled(!disabled);
						if (singleSelect || disabled) {
							info.setText(getResources().getString(R.string.a11y_incorrect_answer) + button.getText().toString());
						}else {
							info.setText(button.getText().toString());
						}
					}
				});
			}
		}else if (rapidReview) {
			drawableResId = R.drawable.rapid_review_mcq_bg_wrong;
			iconResId = R.drawable.ic_rapid_review_wrong;
		}else {
			drawableResId = R.drawable.ic_check_box_outline_grey_24dp;
		}
		if (-1 != drawableResId) {
			// Rapid review replaces the button drawable with a background and a trailing icon;
			// iconResId is set in every branch that reaches here with rapidReview true.
			if (rapidReview) {
				button.setButtonDrawable(null);
				button.setBackgroundResource(drawableResId);
				button.setTextColor(ContextCompat.getColor(context, R.color.mojo_assessment_summary_status_text_color_dark));
				button.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, iconResId), null);
				// Raw pixel gap of 30 between the text and the trailing icon.
				button.setCompoundDrawablePadding(30);
			}else {
				button.setButtonDrawable(ContextCompat.getDrawable(context, drawableResId));
				// The left padding keeps the text clear of the replacement drawable.
				int checkboxLeftPadding = (int)getResources().getDimension(R.dimen.mcq_check_box_padding_left);
				button.setPadding(checkboxLeftPadding, 0, 0, 0);
			}
		}
	}

    /**
	 * Builds the radio group of single select choices for rapid review.
     */
	private void buildPlainRadioGroup() {
		// Rapid review variant of the single-select group: buttons from createRadioButton with
		// backgrounds and no drawables, one child per valid choice.
		choiceGroup = new RadioGroup(context);
		choiceGroup.setOnCheckedChangeListener(this);

		int radioDrawable = disabled ? R.drawable.ic_mcq_disabled_24dp : R.drawable.ic_mcq_default_24dp;
		radioButtonPadding = (int)getResources().getDimension(R.dimen.radio_button_padding);
		radioButtonTextSize = getResources().getDimensionPixelSize(R.dimen.radio_button_text_size);
		radioMarginTop = getResources().getInteger(R.integer.radio_button_margin);
		radioMarginBottom = getResources().getInteger(R.integer.radio_button_margin);
		ContextCompat.getColorStateList(context, R.color.indigo_mojo);
		Choice choice;
		Object choiceValue;
		String choiceId;
		RadioButton radioButton;
		for (int i = 0; i < choices.size(); i++) {
			choice = choices.get(i);
			choiceValue = choice.getVal();
			choiceId = choice.getId();
			initTextEntryMap(choice, choiceId);
			// createRadioButton returns null for a null value or empty id, and that choice then
			// has no button.
			radioButton = createRadioButton(choiceValue, choiceId, radioDrawable);
			if (radioButton != null) {
				choiceGroup.addView(radioButton);
				styleChoiceState(radioButton, choice, i);
				if (!choice.isSelected() && !choice.isCorrect() && disabled && !rapidReview) {
					radioButton.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context,
							R.attr.assessmentViewProblemStmtTextColor));
					radioButton.setAlpha((float) 0.5);
				}
			}
		}

		addView(choiceGroup);
	}


	/**
	 * Builds radio buttons or check boxes depending on the selection mode and rapid review.
	 */
	private void buildChoicesByMode() {
		// singleSelect with rapidReview gives plain radio buttons; singleSelect alone gives
		// drawable radio buttons; multi select with rapidReview gives plain check boxes; otherwise
		// custom check boxes.
		if (singleSelect) {
			if (rapidReview) {
				buildPlainRadioGroup();
			}else {
				buildValueRadioGroup();
			}
		}else if (rapidReview) {
			buildPlainCheckBoxes();
		} else {
			buildCustomCheckBoxes();
		}
	}
	/**
	 * Checks if the toggled check box is enabled and 
	 * sets the appropriate drawable.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// While choices are enabled a toggle restyles the box, announces its state, reports it and
		// records it on the choice.
		if (choiceEnabled) {
			if (rapidReview) {
				buttonView.setBackground(isChecked ? ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg_select) : ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg));
				buttonView.setTextColor(isChecked ? ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentSummaryViewStatusTextColor) : ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentSummaryViewTextPrimaryColor));
			}else {
				// Outside rapid review the check box drawable alone shows the checked state.
				buttonView.setButtonDrawable(isChecked ? R.drawable.ic_check_box_select_24dp : R.drawable.ic_check_box_outline_grey_24dp);
			}
			if (UiUtils.isAccessibilityEnabled(context)) {
				final boolean checked = isChecked;
				final String label = buttonView.getText().toString();
				androidx.core.view.ViewCompat.setAccessibilityDelegate(buttonView, new androidx.core.view.AccessibilityDelegateCompat() {
					@Override
					public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
						super.onInitializeAccessibilityNodeInfo(host, info);
						info.setChecked(checked);
						info.setText(label);
					}
				});
			}
			// Only check boxes built here carry an index tag; buttons without one stop after
			// restyling.
			if (buttonView.getTag() == null) {
				return;
			}
			String choiceIndexText = buttonView.getTag().toString();

			if (TextUtils.isEmpty(choiceIndexText)) {
				return;
			}
			int index = -1;
			if (!TextUtils.isEmpty(choiceIndexText)) {
				try {
					// The tag holds the choice index, e.g. tag 2 reports choices.get(2) with the
					// index text "2".
					index = Integer.parseInt(choiceIndexText);
					if (choices != null) {
						String choiceId = choices.get(index).getId();
						listener.onAnswerChanged(isChecked, choiceIndexText, choiceId, questionStatus);
					}
				} catch (NumberFormatException e) {
					DebugLog.logError(TAG, "index doesn't have numeric number!");
				}
			}

			// The index is used as a child position of this view, so the restyle and selection
			// update run only when it is within the child count.
			if (-1 != index && index < this.getChildCount()) {
				CompoundButton checkBox = (CompoundButton) this.getChildAt(index);
				// Rapid review keeps normal text weight; otherwise a checked box gets bold text.
				setButtonStyle(rapidReview ? false : isChecked, index, checkBox);
				choices.get(index).setSelected(isChecked);
			}
		} else if (buttonView.getTag() != null) {
			String choiceIndexText = buttonView.getTag().toString();
			if (!TextUtils.isEmpty(choiceIndexText) && choices != null) {
				int index = -1;
				index = Integer.parseInt(choiceIndexText);
				if (-1 != index) {
					styleChoiceButton(choices.get(index), buttonView);
				}
			}
		}
	}

	private void updateChoiceButtons(boolean isEnabled) {
		// Single-select layouts keep buttons in choiceGroup; check boxes are direct children of
		// this view.
		ViewGroup parent = singleSelect && choiceGroup != null ? choiceGroup : this;

		if (choices != null) {
			int drawable = -1;
			// Children per choice, e.g. 6 children for 3 choices gives 2, so child 2 × i is the
			// button of choice i.
			int childSize = parent.getChildCount() / choices.size();
			Choice choice;
			View childAt;
			for (int i = 0; i < choices.size(); i++) {
				choice = choices.get(i);
				childAt = parent.getChildAt(childSize * i);
				if (!rapidReview) {
					// Unselected wrong radio buttons switch between the default and disabled
					// drawables to match the enabled state.
					if (childAt instanceof TouchRadioButton) {
						if (choice != null && !choice.isSelected() && !choice.isCorrect()) {
							drawable = isEnabled ? R.drawable.ic_mcq_default_24dp : R.drawable.ic_mcq_disabled_24dp;
							((TouchRadioButton) childAt).setButtonDrawable(ContextCompat.getDrawable(context, drawable));
						}
					} else if (childAt instanceof CompoundButton) {
						((CompoundButton) childAt).setMovementMethod(new LinkMovementMethod());
						// Check boxes get link handling and clickability so spans in their text
						// respond once choices are enabled.
						childAt.setClickable(true);
					}
				}
			}
		}
	}

    /**
     * Rapid review radio button: background and padding instead of a button drawable, with a
     * minimum height of 200 px.
     */
    private RadioButton createRadioButton(Object value, String choiceId, int drawableId) {
        RadioButton radioButton = null;
        // A null value or empty id yields null; callers then skip adding a button.
        if (value != null && !TextUtils.isEmpty(choiceId)) {
            radioButton = new RadioButton(context);
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			radioButton.setPadding(50,25,50,25);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_text));
			radioButton.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.card_text_line_spacing), getResources().getDisplayMetrics()), 1);
			radioButton.setBackgroundResource(R.drawable.rapid_review_mcq_bg);
			radioButton.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentSummaryViewTextPrimaryColor));
			radioButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
			radioButton.setMinimumHeight(200);

            // Add top/bottom margins for a little spacing:
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Raw 24 px top and bottom margins separate the card-like buttons.
            params.setMargins(0, 24, 0, 24);
            radioButton.setLayoutParams(params);
            // Set the display message:
            if (value instanceof String) {
                radioButton.setText(AppUtils.fromHtml(value.toString().trim()));
            } else if (value instanceof RichTextBuilder) {
				SpannableStringBuilder builder = ((RichTextBuilder) value).build();
				CharSequence charSequence = builder;
				// Rich text is built once and set as spannable so its link spans can take clicks
				// through the movement method.
				radioButton.setText(TextUtils.isEmpty(charSequence) ? "" : charSequence, TextView.BufferType.SPANNABLE);
                radioButton.setMovementMethod(LinkMovementMethod.getInstance());
                // A fully transparent highlight hides the selection color when a link span is
                // pressed.
                radioButton.setHighlightColor(0x00000000);
            } else if (value instanceof SpannableStringBuilder) {
				SpannableStringBuilder builder = (SpannableStringBuilder) value;
                radioButton.setText(builder);
                radioButton.setMovementMethod(LinkMovementMethod.getInstance());
                radioButton.setHighlightColor(0x00000000);
            }
            radioButton.setLayoutParams(params);
            // The card position tag identifies the card these buttons belong to.
            radioButton.setTag(cardPosition);
        }
        return radioButton;
    }

	/**
	 * Constructs and fills the TextEntry hashmap. 
	 *
	 * @param choiceInfo
	 * @param optionId
	 */
	private void initTextEntryMap(Choice choiceInfo, String optionId) {
		// Each text entry id maps to true when its feedback holds a correct answer or a user
		// response. Example: ids [a, b] with only a answered gives {a: true, b: false}; empty ids
		// or a missing feedback map give false.
		if (choiceInfo != null) { 
			HashMap<String, FeedBack> feedbackMap = choiceInfo.getTextEntryFeedback();
			List<String> ids = choiceInfo.getTextEntryIds();
			if (ids != null && !ids.isEmpty()) {
				HashMap<String, Boolean> interactiveMap = new HashMap<>();
				FeedBack feedback;
				for (String id : ids) {
					if (!TextUtils.isEmpty(id) && feedbackMap != null) {
						feedback = feedbackMap.get(id);
						if (feedback != null) {
							interactiveMap.put(id, !TextUtils.isEmpty(feedback.getCorrectAnswer())
									|| !TextUtils.isEmpty(feedback.getUserResponse()));
						}else {
							interactiveMap.put(id, false);
						} 
					}else {
						interactiveMap.put(id, false);
					}
				}
				// Choices without text entry ids get no map entry at all.
				textEntryStatus.put(optionId, interactiveMap);
			}
		} 
	}

	/**
	 * Returns whether all text entries of the choice are complete.
	 */
	private boolean isTextEntryComplete(String optionId) {
		
		// False when nothing is tracked; otherwise true only if no entry is false, e.g. {a: true,
		// b: false} gives false.
		boolean complete = false;
		if (!textEntryStatus.isEmpty()) {
			HashMap<String, Boolean> interactiveMap = textEntryStatus.get(optionId); 			
			if (!interactiveMap.isEmpty() && !interactiveMap.isEmpty()) {
				complete = !interactiveMap.containsValue(false);
			}
		}
		
		return complete;
	}
	
	/**
	 * Stores the completion status of the current text entry of the given choice.
	 *
	 * @param checked whether the text entry is complete
	 */
	private void setTextEntryStatus(String optionId, Boolean checked) {
		// Writes under the interactiveId loaded by loadAttempt, so loadAttempt must run first for
		// the right entry to change.
		if (!textEntryStatus.isEmpty()) {
			HashMap<String, Boolean> interactiveMap = textEntryStatus.get(optionId); 			
			if (!interactiveMap.isEmpty()) {
				interactiveMap.put(interactiveId, checked);
			}
			textEntryStatus.put(optionId, interactiveMap);
		}
	}
	
	/**
	 * Stores the answer in the selected choice and shows the choice as selected.
	 */
	private void updateSelectedChoice(boolean checked, String text, String imageLatex) {
		Choice choice;
		// Order matters: status and feedback are stored first, so the completion flag reported
		// next and the re-render after it see the new answer.
		if (choices != null && -1 != selectedIndex) {
			choice = choices.get(selectedIndex);
			if (choice != null) {
				String id = choice.getId();
				setTextEntryStatus(id, checked);
				storeFeedback(choice, text, imageLatex);
				listener.onChoiceEvaluated(selectedIndex, isTextEntryComplete(id));
				
				markChoiceSelected(choice);
			}
		}		
	}

	/**
	 * Identifies the Choice that has been set or selected by the User.
	 * 
	 * @param choice
	 */
	private void markChoiceSelected(Choice choice) {
		// Choices with fill-in components are re-rendered with their current feedback; others keep
		// the existing textEntryData.
		List<CellData> items = choice.getFibFrComponents();

		if (items != null && !items.isEmpty()) {
			textEntryData = AssessmentTextRenderer.getInstance().renderCellData(getContext(), items, ContentSpanHelper.getPrimaryTextColorRes(),
					choice.getTextEntryFeedback(), true, null);
		}
		// The rendered text becomes the choice value, so setButtonStyle below shows the answered
		// version.
		choice.setVal(textEntryData);
		
		// Uses selectedIndex directly as the child position, which matches groups with one button
		// per choice.
		RadioButton radioBtn = (TouchRadioButton)choiceGroup.getChildAt(selectedIndex);
		if (radioBtn != null) {
			radioBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			radioBtn.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mcq_selected_24dp));
			setButtonStyle(true, selectedIndex, radioBtn);
		}
	}

	/**
	 * Creates the feedback map and entry when missing and updates only the entry under
	 * interactiveId, keeping other entries' feedback.
	 */
	private void storeFeedback(Choice choice, String userInput, String imageLatex) {
		HashMap<String, FeedBack> textEntryFeedback = choice.getTextEntryFeedback();
		if (textEntryFeedback == null) {
			textEntryFeedback = new HashMap<>();
		}
		FeedBack feedback = textEntryFeedback.get(interactiveId);
		if (feedback == null) {
			feedback = new FeedBack();
		}
		feedback.setUserResponse(userInput);
		feedback.setLatexFormat(imageLatex);
		textEntryFeedback.put(interactiveId, feedback);
		choice.setTextEntryFeedback(textEntryFeedback);
	}

	/**
	 * Shows the text of the choice button in bold when checked.
	 *
	 * @param checked
	 * @param index
	 * @param radioBtn
	 */
	private void setButtonStyle(boolean checked, int index, CompoundButton radioBtn) {
		// Labels and rich text are re-rendered with the new weight; plain and spannable values
		// only change the typeface weight.
		Choice choiceItem = choices.get(index);
		String choiceLabel = choiceItem.getLabel();
		if (!TextUtils.isEmpty(choiceLabel)) {
			setButtonText(radioBtn, choiceLabel, checked ? 1 : 0);
		} else {
			Object choiceValue = choiceItem.getVal();

			if (choiceValue instanceof String || choiceValue instanceof SpannableStringBuilder) {
				radioBtn.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
			} else if (choiceValue instanceof RichTextBuilder) {
				SpannableStringBuilder builder = ((RichTextBuilder) choiceValue).build();
				setButtonText(radioBtn, builder, checked ? 1 : 0);
			}
		}
	}


	/**
	 * Returns the latex of the given text entry of the selected choice, or an empty string.
	 */
	private String getFeedbackLatex(String optionId) {
		Choice choice;
		FeedBack feedback;
		HashMap<String, FeedBack> feedbackMap;
		String imageLatex = null;
		
		if (choices != null && -1 != selectedIndex) {
			choice = choices.get(selectedIndex);
			if (choice != null) {
				feedbackMap = choice.getTextEntryFeedback();
				if (!TextUtils.isEmpty(optionId) && feedbackMap != null ) {
					feedback = feedbackMap.get(optionId);
					if (feedback != null) {
						imageLatex = feedback.getLatexFormat();
					}
				}
			}
		}
		
		// Returns an empty string rather than null when no latex was stored, so callers can set it
		// as a description directly.
		if (null == imageLatex) {
			return "";
		}else {
			return imageLatex;
		}
	}

	/** Returns the first complete text entry of the selected choice, or null. */
	private String getCompletedInteractiveId() {
		Choice choice;
		if (choices != null && -1 != selectedIndex) {
			choice = choices.get(selectedIndex);
			if (choice != null && textEntryStatus != null && !textEntryStatus.isEmpty()) {
				HashMap<String, Boolean> interactiveMap = textEntryStatus.get(choice.getId());
				List<String> ids = choice.getTextEntryIds();
				if (interactiveMap != null && !interactiveMap.isEmpty() && ids != null && !ids.isEmpty()) {
					// Walks ids in the choice's own order, so the first completed entry in display
					// order wins.
					for (String id : ids) {
						if (interactiveMap.containsKey(id) && interactiveMap.get(id)) {
							return id;
						}
					}
				}
			}
		}
		return null;
	}

	/** Returns the first incomplete text entry of the selected choice, or null. */
	private String getIncompleteInteractiveId() {
		Choice choice;
		if (choices != null && -1 != selectedIndex) {
			choice = choices.get(selectedIndex);
			if (choice != null && textEntryStatus != null && !textEntryStatus.isEmpty()) {
				HashMap<String, Boolean> interactiveMap = textEntryStatus.get(choice.getId());
				List<String> ids = choice.getTextEntryIds();
				if (interactiveMap != null && !interactiveMap.isEmpty() && ids != null && !ids.isEmpty()) {
					// Same walk as the completed lookup, returning the first entry still marked
					// false, e.g. ids [a, b, c] with b false gives b.
					for (String id : ids) {
						if (interactiveMap.containsKey(id) && !interactiveMap.get(id)) {
							return id;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Sets the button text from a spannable, rich text or plain value with the given typeface style.
	 */
	private void setButtonText(CompoundButton textView, Object text, int style) {
		// Sticker spans are tinted with the primary text color before display; any other value is
		// shown via its HTML string and must not be null.
		if (text instanceof SpannableStringBuilder) {
			SpannableStringBuilder builder = (SpannableStringBuilder) text;
			ContentSpanHelper.tintStickerSpans(builder, getContext(), ContentSpanHelper.getPrimaryTextColorRes());
			textView.setText(builder);
		} else if (text instanceof RichTextBuilder) {
			SpannableStringBuilder builderString = ((RichTextBuilder) text).build();
			ContentSpanHelper.tintStickerSpans(builderString, getContext(), ContentSpanHelper.getPrimaryTextColorRes());
			textView.setText(builderString);
		} else {
			textView.setText(AppUtils.fromHtml(text.toString()));
		}
		// The style is a Typeface style constant, 0 for normal and 1 for bold.
		textView.setTypeface(null, style);
	}

	private void setAudioClick(FrameLayout audioFrame, String src) {
		// The frame tag holds the choice index, and the shared listener reads playingIndex and
		// audioSource set here.
		audioFrame.setOnClickListener(view -> {
			audioSource = src;
			playingIndex = (int) view.getTag();
			int radioIndex = childIndexFor(playingIndex);
			ContextualAudioPlayerView currentAudio = findAudioPlayerView(radioIndex);
			if (currentAudio != null) {
				AudioPlayer player = currentAudio.getPlayBack();
				currentAudio.setPlayBack(player);
				// An idle player starts; if another choice played last, onPause runs before
				// lastPlayedIndex moves, so it pauses that earlier choice.
				if (player != null && !player.isPlaying()) {
					if (lastPlayedIndex != playingIndex) {
						audioListener.onPause();
					}
					lastPlayedIndex = playingIndex;
					audioListener.onPlay();
				}else if (lastPlayedIndex != playingIndex) {
					audioListener.onPause();
					audioListener.onPlay();
					lastPlayedIndex = playingIndex;
				}else {
					audioListener.onPause();
				}
			}
		});
	}

	private Bitmap loadImageBitmap(String imageLatex) {
		Bitmap imageBitmap = null;
		// Converts the stored media path to latex, substitutes the user's answers and renders a
		// scaled bitmap in the primary text color; an empty conversion yields null.
		boolean isAlphaNumeric = AssessmentTextRenderer.isAlphanumeric(mediaPath);
		String imagePath = contentUtil.convertLatex(mediaPath, isAlphaNumeric);
		if (!TextUtils.isEmpty(imagePath)) {
			imagePath = applyFeedbackToText(imagePath, imageLatex);
			imageBitmap = BitmapUtils.loadScaledBitmap(context, imagePath, -1, ContentSpanHelper.getPrimaryTextColorRes(), true);
		}
		return imageBitmap;
	}
	/** Replaces the text entries in the given text with the user's responses of the selected choice. */
	private String applyFeedbackToText(String displayText, String imageLatex) {
		Choice choice;
		FeedBack feedback;
		HashMap<String, FeedBack> feedbackMap;
		String textValue = displayText;
		String entryText = "";
		boolean isCorrect = false;
		boolean isAnswered = false;

		// For each text entry id, the converted user response replaces the entry in the text;
		// missing feedback substitutes an empty string.
		if (choices != null && -1 != selectedIndex) {
			choice = choices.get(selectedIndex);
			if (choice != null) {
				feedbackMap = choice.getTextEntryFeedback();
				List<String> ids = choice.getTextEntryIds();
				if (ids != null && !ids.isEmpty()) {
					for (String id : ids ) {
						if (!TextUtils.isEmpty(id) && feedbackMap != null ) {
							feedback = feedbackMap.get(id);
							if (feedback != null) {
								entryText = feedback.getUserResponse();
								isCorrect = feedback.isCorrect();
								isAnswered = feedback.isAnswered();
								if (entryText != null) {
									boolean isAlphaNumeric = AssessmentTextRenderer.isAlphanumeric(entryText);
									entryText = contentUtil.convertLatex(entryText, isAlphaNumeric);
									if (isAnswered) {
										// Answered entries gain a correct or incorrect icon
										// command after a space, e.g. "5" becomes "5
										// \\correcticon".
										entryText = entryText.concat(" ").concat(isCorrect ? "\\correcticon" : "\\incorrecticon");
									}
								}
							}else {
								entryText = "";
							}
						}else {
							entryText = "";
						}
						textValue = contentUtil.replaceTextEntryAnswer(textValue, entryText, id, imageLatex, isAnswered, isCorrect);
					}
				}
			}
		}
		return textValue;
	}

	/**
	 * Adds a choice frame that displays a table.
	 *
	 * @param choice
	 * @param choiceIndex
	 */
	private void addTableChoice(Choice choice, int choiceIndex) {
		
		// Adds one frame for this table choice at its place in the list; a null choice adds
		// nothing.
		if (null == choice) {
			return;
		}
		View choiceFrame = inflateChoiceFrame(choice);
		LinearLayout choiceComponent = choiceFrame.findViewById(R.id.choice_component_container);
		RelativeLayout choiceItem;
		TableGridView tableView;
		AssessmentTableView assessmentTable;
		RelativeLayout tableFrame;
		TableData tableData = choice.getTableData();
		if (tableData != null) {
			choiceItem = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.choice_table_view, null);
			HashMap dataMapper;
			// A new HashMap is built from the table's mapper, so the table view gets its own map
			// rather than the one held by TableData.
			if (tableData.getDataMapper() != null) {
				dataMapper = new HashMap<>(tableData.getDataMapper());
			}else {
				dataMapper = new HashMap<>();
			}
			// Accounting tables use the assessment table view; other tables use the grid view.
			if (tableData.isAccountingTable()) {
				assessmentTable = new AssessmentTableView(context);
				tableFrame = choiceItem.findViewById(R.id.table_frame);
				tableFrame.addView(assessmentTable);
				assessmentTable.setTableData(tableData, dataMapper);
			}else {
			tableView = new TableGridView(context);
			tableFrame = choiceItem.findViewById(R.id.table_frame);
			tableFrame.addView(tableView);
			tableView.setTableData(tableData, dataMapper);
			}
			choiceComponent.addView(choiceItem);
		}
		
		// The frame is added even without table data, so frame positions keep matching choice
		// positions for clearSelections.
		addView(choiceFrame);
		applyChoiceState(choiceFrame, choice, choiceIndex);
	}

	/**
	 * Adds a choice frame that displays a graph.
	 *
	 * @param choice
	 * @param choiceIndex
	 */
	private void addGraphChoice(Choice choice, int choiceIndex) {
		// Same frame-per-choice pattern as the table, showing a graph with a progress bar until it
		// loads.
		if (null == choice) {
			return;
		}
		View choiceFrame = inflateChoiceFrame(choice);
		LinearLayout choiceComponent = choiceFrame.findViewById(R.id.choice_component_container);
		RelativeLayout choiceItem;
		String graphUrl = choice.getGraphJson();
		if (graphUrl != null) {
			choiceItem = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.choice_graph_view, null);
			GraphView graphWebView = (GraphView) choiceItem.findViewById(R.id.graph_web_view);
			graphWebView.setMediaCard(true);
			ProgressBar progressBar = choiceItem.findViewById(R.id.graph_load_progressbar);
			MediaItem mediaItem = new MediaItem();
			mediaItem.setSource(graphUrl);
			graphWebView.loadMediaItem(mediaItem, false);
			progressBar.setVisibility(View.VISIBLE);
			graphWebView.setOnGraphLoadedListener(new GraphView.GraphLoadedListener() {
				@Override
				public void onGraphLoaded(boolean isLoaded) {
					graphWebView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			});
			choiceComponent.addView(choiceItem);
		}
		
		addView(choiceFrame);
		applyChoiceState(choiceFrame, choice, choiceIndex);
	}

	/**
	 * Adds a choice frame that displays a timeline.
	 *
	 * @param choice
	 * @param choiceIndex
	 */
	private void addTimelineChoice(Choice choice, int choiceIndex) {
		// Same frame-per-choice pattern, showing a timeline; the frame is added even without
		// timeline data.
		if (null == choice) {
			return;
		}
		View choiceFrame = inflateChoiceFrame(choice);
		LinearLayout choiceComponent = choiceFrame.findViewById(R.id.choice_component_container);
		RelativeLayout choiceItem;
		String[][] timeLineData = choice.getTimelineData();
		if (timeLineData != null) {
			choiceItem = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.choice_timeline_view, null);
			TimeLineView timeLineView = choiceItem.findViewById(R.id.time_line_view);
			timeLineView.setData(timeLineData);
			choiceComponent.addView(choiceItem);
		}

		addView(choiceFrame);
		applyChoiceState(choiceFrame, choice, choiceIndex);
	}

	/**
	 * Builds the checkboxes with no styling.
	 */
	private void buildPlainCheckBoxes() {
		Object value;
		String choiceId;
		Choice choice;
		CheckBox checkbox;
		for (int i = 0; i < choices.size(); i++) {
			choice = choices.get(i);
			value = choice.getVal();
			choiceId = choice.getId();

			// Choices with an empty value or id get no check box, but the tag below still carries
			// the choice's list index.
			if (value != null && !TextUtils.isEmpty(value.toString()) && !TextUtils.isEmpty(choiceId)) {
				checkbox = new CheckBox(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				float margin = getResources().getDimension(R.dimen.mcq_check_box_margin_top);
				float density = getResources().getDisplayMetrics().density;
				float padding = getResources().getDimension(R.dimen.mcq_check_box_padding_left);
				params.setMargins(0, 24, 0, 24);
				if (value instanceof String) {
					checkbox.setText(AppUtils.fromHtml(value.toString().trim()));
				} else if (value instanceof RichTextBuilder || value instanceof SpannableStringBuilder) {
					SpannableStringBuilder builder;
					CharSequence ssb;
					if (value instanceof SpannableStringBuilder) {
						ssb = builder = (SpannableStringBuilder) value;
					} else {
						builder = ((RichTextBuilder) value).build();
						ssb = builder;
					}
					CharSequence charSequence = ssb;
					checkbox.setText(TextUtils.isEmpty(charSequence) ? "" : charSequence, TextView.BufferType.SPANNABLE);
					checkbox.setMovementMethod(LinkMovementMethod.getInstance());
				}
				checkbox.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				checkbox.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentSummaryViewTextPrimaryColor));
				checkbox.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
				checkbox.setPadding(50,25,50,25);
				checkbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_text));
				checkbox.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.card_text_line_spacing), getResources().getDisplayMetrics()), 1);
				checkbox.setBackgroundResource(R.drawable.rapid_review_mcq_bg);
				checkbox.setMinimumHeight(200);
				// The tag is the choice index that onCheckedChanged parses back.
				checkbox.setTag(i);
				checkbox.setLayoutParams(params);
				// Rapid review boxes show state through backgrounds, so the check mark drawable is
				// removed.
				checkbox.setButtonDrawable(null);

				// Styling runs before the listener is attached, so checking a preselected box does
				// not report onAnswerChanged.
				styleChoiceState(checkbox, choice, i);

				if (!choice.isSelected() && !choice.isCorrect() && disabled && !rapidReview) {
					checkbox.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentViewProblemStmtTextColor));
					checkbox.setAlpha((float) 0.5);
				}
				checkbox.setOnCheckedChangeListener(this);
				addView(checkbox);
			}
		}
	}

	/**
	 * Builds the drawable based checkboxes.
	 */
	private void buildCustomCheckBoxes() {
		Object choiceValue;
		String choiceId;
		Choice choice;
		CheckBox checkBox;
		for (int i = 0; i < choices.size(); i++) {
			choice = choices.get(i);
			choiceValue = choice.getVal(); 
			choiceId = choice.getId();
			if (choiceValue != null && !TextUtils.isEmpty(choiceValue.toString()) && !TextUtils.isEmpty(choiceId)) {
				checkBox = new TouchCheckBox(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				float margin = getResources().getDimension(R.dimen.mcq_check_box_margin_top);
				float density = getResources().getDisplayMetrics().density;
				// Divides the pixel dimension by density, e.g. 24 px at density 3.0 gives an 8 px
				// top margin.
				int checkboxTopMargin = (int)(margin / density);
				int checkboxLeftPadding = (int)getResources().getDimension(R.dimen.mcq_check_box_padding_left);
				params.setMargins(0, checkboxTopMargin, 0, 0);

				if (choiceValue instanceof String) {
					checkBox.setText(AppUtils.fromHtml(choiceValue.toString().trim()));
				} else if (choiceValue instanceof RichTextBuilder || choiceValue instanceof SpannableStringBuilder) {
					SpannableStringBuilder builder;
					CharSequence ssb;
					if (choiceValue instanceof SpannableStringBuilder) {
						ssb = builder = (SpannableStringBuilder) choiceValue;
					} else {
						builder = ((RichTextBuilder) choiceValue).build();
						ssb = builder;
					}
					ContentSpanHelper.tintStickerSpans(builder, getContext(), ContentSpanHelper.getPrimaryTextColorRes());
					CharSequence charSequence = ssb;
					checkBox.setText(TextUtils.isEmpty(charSequence) ? "" : charSequence, TextView.BufferType.SPANNABLE);
					checkBox.setMovementMethod(LinkMovementMethod.getInstance());
				}
				checkBox.setGravity(Gravity.TOP);
				checkBox.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentSummaryViewTextPrimaryColor));
				checkBox.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
				checkBox.setPadding(checkboxLeftPadding,0,0,0);
				checkBox.setTag(i);
				checkBox.setLayoutParams(params);
				// Starts every box with the grey outline; styleChoiceState then swaps it for
				// selected or scored drawables.
				checkBox.setButtonDrawable(R.drawable.ic_check_box_outline_grey_24dp);

				styleChoiceState(checkBox, choice, i);

				if (!choice.isSelected() && !choice.isCorrect() && disabled) {
					checkBox.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentViewProblemStmtTextColor));
					checkBox.setAlpha((float) 0.5);
				}
				// Attached after styling so initial checks are not reported as user answers.
				checkBox.setOnCheckedChangeListener(this);
				addView(checkBox);
			}
		}

	}

	/**
	 * Creates a radio button that shows the choice value,
	 * with the given button drawable.
	 *
	 * @return RadioButton
	 */
    private TouchRadioButton createValueRadio(Object value, String choiceId, int drawableId) {
		TouchRadioButton radioButton = null;
		// A null value or empty id yields null and callers skip adding a button; the cite builders
		// replace null values with an empty string first.
		if (value != null && !TextUtils.isEmpty(choiceId)) {
            new androidx.appcompat.view.ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
            radioButton = new TouchRadioButton(context);
            radioButton.setButtonDrawable(ContextCompat.getDrawable(context, drawableId));
            radioButton.setGravity(Gravity.TOP);
			radioButton.setPadding(radioButtonPadding, 0, 0, 0);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioButtonTextSize);
			radioButton.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentSummaryViewTextPrimaryColor));
			radioButton.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, radioMarginTop, 0, radioMarginBottom);
			radioButton.setLayoutParams(params);
			// Set the display message:
            if (value instanceof String) {
            	radioButton.setText(AppUtils.fromHtml(value.toString().trim()));
            } else if (value instanceof RichTextBuilder) {
				SpannableStringBuilder builder = ((RichTextBuilder) value).build();
				CharSequence charSequence = builder;
				ContentSpanHelper.tintStickerSpans(builder, getContext(),ContentSpanHelper.getPrimaryTextColorRes());
				// Empty rich text is set as "" so the button shows nothing rather than an empty
				// spannable.
				radioButton.setText(TextUtils.isEmpty(charSequence) ? "" : charSequence, TextView.BufferType.SPANNABLE);
                radioButton.setMovementMethod(LinkMovementMethod.getInstance());
                radioButton.setHighlightColor(0x00000000);
            } else if (value instanceof SpannableStringBuilder) {
				SpannableStringBuilder builder = (SpannableStringBuilder) value;
				ContentSpanHelper.tintStickerSpans(builder, getContext(),ContentSpanHelper.getPrimaryTextColorRes());
				radioButton.setText(builder);
                radioButton.setMovementMethod(LinkMovementMethod.getInstance());
                radioButton.setHighlightColor(0x00000000);
            }
            radioButton.setLayoutParams(params);
            // The card position tag identifies the card these buttons belong to.
            radioButton.setTag(cardPosition);
        }	
		return radioButton;
	}

	/**
	 * Radio button for labeled graph and timeline choices whose text is the plain label.
	 */
	private TouchRadioButton createLabelRadio(String choiceLabel, String choiceId, int drawableId) {
		TouchRadioButton radioButton = null;
		// A null label or empty id yields null, and callers then add only the content frame.
		if (choiceLabel != null && !TextUtils.isEmpty(choiceId)) {
			radioButton = new TouchRadioButton(context);
			radioButton.setButtonDrawable(ContextCompat.getDrawable(context, drawableId));
			radioButton.setPadding(radioButtonPadding, 0, 0, 0);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioButtonTextSize);
			radioButton.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentSummaryViewTextPrimaryColor));
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, radioMarginTop, 0, radioMarginBottom);
			radioButton.setLayoutParams(params);
			radioButton.setText(choiceLabel);
			radioButton.setLayoutParams(params);
			radioButton.setTag(cardPosition);
		}
		return radioButton;
	}

	/**
	 * Updates the question status and styles the frame of a selected or correct choice.
	 */
	private void applyChoiceState(View choiceFrame, Choice choice, int choiceIndex) {

		// Same status rule as styleChoiceState: a selected wrong choice keeps IN_PROGRESS unless
		// the status is already COMPLETED.
		if (choice.isSelected()) {
			
			Boolean isCorrect = choice.isCorrect();
			
			questionStatus = (!isCorrect && !MultiChoiceView.ProgressStatus.COMPLETED.name().equalsIgnoreCase(questionStatus) ?
					MultiChoiceView.ProgressStatus.IN_PROGRESS : MultiChoiceView.ProgressStatus.COMPLETED).name();
					
			applyCorrectness(choice, choiceFrame);
	    	// Reports each preselected frame choice by its list index.
	    	listener.onChoiceSet(choiceIndex);
	    } else if (choice.isCorrect()) {
        	// An unselected correct choice means answers are shown, so the question counts as
        	// completed.
        	questionStatus = MultiChoiceView.ProgressStatus.COMPLETED.name();
	  		applyCorrectness(choice, choiceFrame);
        }
	}

	/** Styles the frames of the correct and selected labeled choices. */
	private void setSelectedChoiceLabel(View choiceFrame) {
		// Styles the first child of each choice's content frame; the frame sits right after the
		// choice's button in the group.
		Choice choice;
		RadioGroup radioGroup;
		LinearLayout choiceComponent = choiceFrame.findViewById(R.id.choice_component_container);
		radioGroup = (RadioGroup) choiceComponent.getChildAt(0);
		FrameLayout frameLayout;
		RelativeLayout fl;
		int position;

		if (choices != null) {
			// Children per choice, e.g. 8 children for 4 choices gives 2, so choice i's frame is
			// child 2 × i + 1.
			position = radioGroup.getChildCount() / choices.size();
			for (int i = 0; i < choices.size(); i++) {
				choice = choices.get(i);
				frameLayout = (FrameLayout) radioGroup.getChildAt(position * i + 1);
				fl = (RelativeLayout) frameLayout.getChildAt(0);
				if (choice != null && choice.isCorrect()) {
					fl.setBackground(ContextCompat.getDrawable(context,R.drawable.choice_frame_correct));
				} else if (choice != null && choice.isSelected()) {
					// A selected wrong choice is marked incorrect when answers are shown outside
					// user response mode or the view is disabled; otherwise it only looks
					// selected.
					if (showAnswers && !userResponseEnabled) {
						fl.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_incorrect));
					} else if (disabled) {
						fl.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_incorrect));
					} else {
						fl.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_selected));
					}
				}
			}
		}
	}

	/**
	 * position is the children-per-choice count, so choice selectedIndex's frame is child position
	 * × selectedIndex + 1; selectedIndex must be a valid choice index.
	 */
	private void setChoiceFrame(int position, boolean isInitialState) {
		RelativeLayout frameLayout;
		FrameLayout fl;
    	Choice choice = choices.get(selectedIndex);
		int choiceType = choice.getChoiceType();
		// Labeled timeline and graph choices are shown in frames.
		if ((choiceType == 18 || choiceType == 14 || choiceType == 17)
				&& !TextUtils.isEmpty(choice.getLabel())) {
				// Only labeled timeline and graph choices have such a frame, so other types are
				// left untouched.
				fl = (FrameLayout) choiceGroup.getChildAt(position * selectedIndex + 1);
				frameLayout = (RelativeLayout) fl.getChildAt(0);
				frameLayout.setBackground(ContextCompat.getDrawable(context,
						(isInitialState) ? R.drawable.choice_frame_default : R.drawable.choice_frame_selected));
		}
	}

	/**
	 * Paints the clickable frame and correctness icon of a frame choice: correct gets the green
	 * frame and icon, selected wrong gets the incorrect look when answers are shown or the view is
	 * disabled.
	 */
	private void applyCorrectness(Choice choice, View choiceFrame) {
		
		ImageButton correctnessIcon;
		RelativeLayout frameLayout;
    	
    	frameLayout = choiceFrame.findViewById(R.id.component_clickable_frame);
    	correctnessIcon = choiceFrame.findViewById(R.id.correctness_icon);
		
		if (choice != null) {
			if (choice.isCorrect()) {
        		frameLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.choice_frame_correct));
        		ViewUtils2.showView(correctnessIcon);
        		correctnessIcon.setImageResource(R.drawable.ic_correct_circle);
				// Reports whether the correct choice was the selected one.
				listener.onCorrectnessChanged(choice.isSelected());
			} else if (choice.isSelected()) {
				if (showAnswers && !userResponseEnabled) {
				frameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_incorrect));
				ViewUtils2.showView(correctnessIcon);
				correctnessIcon.setImageResource(R.drawable.ic_incorrect_circle);
				}else if (disabled) {
					frameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_incorrect));
					ViewUtils2.showView(correctnessIcon);
					correctnessIcon.setImageResource(R.drawable.ic_incorrect_circle);
				}else {
					frameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_selected));
				}
			}
		}
	}

	/**
	 * Expects child i of this view to be the frame of choice i, as the frame-per-choice builders
	 * lay them out; it hides icons, resets frames and clears every selection flag.
	 */
	private void clearSelections() {
		View choiceView;
		RelativeLayout frameLayout;
		ImageButton correctnessIcon;
		Choice choice;
		int childCount = getChildCount();
		
		for (int i = 0; i < choices.size(); i++) {
			if (i < childCount) {
				choice = choices.get(i);
				choiceView = getChildAt(i);
				frameLayout = choiceView.findViewById(R.id.component_clickable_frame);
				correctnessIcon = choiceView.findViewById(R.id.correctness_icon);
				ViewUtils2.hideView(correctnessIcon);
				frameLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.choice_frame_default));
				choice.setSelected(false);
			}
		}
	}
	
	/**
	 * Frame taps act as a single selection: all frames are reset before this one is marked, then
	 * the listener gets the choice's index.
	 */
	private void setFrameClick(RelativeLayout frameLayout, Choice choice) {
		frameLayout.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if (choiceEnabled) {
		        	clearSelections();
					
		        	frameLayout.setBackground(ContextCompat.getDrawable(context,
		        			R.drawable.choice_frame_selected));
		        	
		        	choice.setSelected(true);
		        	if (listener != null) {
		        		int index = findChoiceIndex(choice);
		        		listener.onChoiceChosen(index);
		        	}
				}
			}
		});
	}

	/**
	 * Checking the radio button routes the tap through onCheckedChanged(RadioGroup) as well, while
	 * the listener also gets onChoiceChosen with the choice's index.
	 */
	private void setChoiceClick(View audioLayout, Choice choice, CompoundButton radioButton) {
		audioLayout.setOnClickListener(view -> {
			if (choiceEnabled) {
				choice.setSelected(true);
				if (radioButton != null) {
					radioButton.setChecked(true);
				}
				if (listener != null) {
					int index = findChoiceIndex(choice);
					listener.onChoiceChosen(index);
				}
			}
		});
	}
	
	/**
	 * Zoom taps open the full-screen view only while choices are enabled.
	 */
	private void setZoomClick(ImageButton zoomIcon, Choice choice) {
		zoomIcon.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if (choiceEnabled) {
		        	openZoomView(choice);
				}
			}
		});
	}

	/**
	 * Matches ids case-insensitively and returns the first match, or -1 when the id is empty or
	 * not found.
	 */
	private int findChoiceIndex(Choice choice) {
		String id = choice.getId();
		int index = -1;
		if (!TextUtils.isEmpty(id)) {
			for (int i = 0; i < choices.size(); i++) {
				if (id.equalsIgnoreCase(choices.get(i).getId())) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	/**
	 * Per-choice frame for table, graph and timeline choices, wired for zoom and single-selection
	 * taps.
	 */
	private View inflateChoiceFrame(Choice choice) {
		View choiceFrame = LayoutInflater.from(context).inflate(R.layout.mcq_choice_frame, null, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		float margin = getResources().getDimension(R.dimen.choice_margin);
		params.setMargins(0, 0, 0, (int) margin);
		choiceFrame.setLayoutParams(params);
		
		RelativeLayout frameLayout = choiceFrame.findViewById(R.id.component_clickable_frame);
		ImageButton zoomIcon = choiceFrame.findViewById(R.id.component_zoom_icon);
		
		setZoomClick(zoomIcon, choice);
		setFrameClick(frameLayout, choice);
		
		return choiceFrame;
	}
	
	private void openZoomView(Choice choice) {
		// The modal activity is the default, so a type not handled below opens it with no extras.
		Intent intent = new Intent(context, FullScreenModalActivity.class);

		switch (choice.getChoiceType()) {
			case 15: // image
				// Image choices replace the intent with the lightbox, showing the single image
				// with its caption starting at position 0.
				intent = ImageLightboxActivity.createIntent(context, TdxAssessmentFragment.createImageItems(choice.getSrc(),"Image",choice.getCaption()), 0, ImageViewerActivity.class, null, null);
				break;

			case 18: // timeline
				// Timeline data goes into a bundle under "Timelinedata"; graph and table data go
				// straight into "popup_data", with "type" naming the kind.
				Bundle bundle = new Bundle();
				bundle.putSerializable("Timelinedata", choice.getTimelineData());
				intent.putExtra("type", "timeline");
				intent.putExtra("popup_data", bundle);
				break;

			case 14:
			case 17: // graph
				intent.putExtra("popup_data", choice.getGraphJson());
				intent.putExtra("type", "graph");
				break;

			case 7: // table
				intent.putExtra("popup_data", choice.getTableData());
				intent.putExtra("type", "table");
				break;
		}

		context.startActivity(intent);
	}
	
	/**
	 * Must be set before setData for the tag to reach the radio buttons, since the factories copy
	 * it when buttons are created.
	 */
	public void setCardPosition(CardPositionData pos) {
		this.cardPosition  = pos;
	}

	/**
	 * Returns the status kept by the styling steps, IN_PROGRESS or COMPLETED by name unless set
	 * otherwise.
	 */
	public String getQuestionAttemptedStatus() {
		return this.questionStatus;
	}

	public void setQuestionAttemptedStatus(String questionStatus) {
		this.questionStatus = questionStatus;
	}

	/**
	 * An open text entry is loaded, rendered and labeled with its one-based position; when none is
	 * open, the first completed entry is reported with its stored latex.
	 */
	public void submitAttempt(TextMatch attempt) {
		if (null != attempt) {
			String openId = getIncompleteInteractiveId();
			if (null != openId && !TextUtils.isEmpty(openId)) {
				attempt.setTitle(openId);
				loadAttempt(attempt);
				reportTextEntry(openId);
				// The hint text takes the entry's one-based position, e.g. the second of three
				// entries gives 2.
				String hint = getResources().getString(R.string.blank_hint, getTextEntryPosition(openId));
				attempt.setLabel(hint);
			}else {
				String closedId = getCompletedInteractiveId();
				attempt.setTitle(closedId);
				String expression = getFeedbackLatex(closedId);
				attempt.setDescription(expression);
				String correctHint = getResources().getString(R.string.blank_hint, getTextEntryPosition(closedId));
				attempt.setLabel(correctHint);
			}
			if (listener != null) {
				// Latex descriptions are reported as not completed; otherwise the label is
				// reported only when its position is not 0, which means an entry was found.
				if (!TextUtils.isEmpty(attempt.getDescription())) {
					listener.onInteractiveCompleted(attempt.getDescription(), false, cardPosition);
				} else if (!attempt.getLabel().equalsIgnoreCase(getResources().getString(R.string.blank_hint, 0))) {
					listener.onInteractiveCompleted(attempt.getLabel(), true, cardPosition);
				}
			}
		}
		// Afterwards the selected text entry choice takes textEntryData as its value and its
		// button is redrawn bold without compound drawables.
		if (-1 != selectedIndex && choices != null) {
			Choice choice = choices.get(selectedIndex);
			if (choice != null && choice.isTextEntry()) {
				choice.setVal(textEntryData);
				RadioButton radioBtn = (TouchRadioButton)choiceGroup.getChildAt(selectedIndex);
				if (radioBtn != null) {
					radioBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					setButtonStyle(true, selectedIndex, radioBtn);
				}
			}
		}
	}

	/** Returns the one-based position of the text entry in the selected choice, or 0. */
	private int getTextEntryPosition(String interactiveId) {
		// indexOf returns -1 for an unknown id, so unknown ids and missing selections both give
		// position 0.
		Choice choice;
		int position = 0;
		if (choices != null && -1 != selectedIndex) {
			choice = choices.get(selectedIndex);
			if (choice != null) {
				List<String> ids = choice.getTextEntryIds();
				if (ids != null && !ids.isEmpty()) {
					int index = ids.indexOf(interactiveId);
					position = index + 1;
				}
			}
		}
		return position;
	}

	/** Replaces the text entry in the choice text with the rendered answer. */
	private void reportTextEntry(String interactiveId) {
		// Builds answer spans from the fields loaded by loadAttempt and replaces the range from
		// startIndex to endIndex in textEntryData.
		if (textEntryData != null){
			CharacterStyle[] answerHtml = contentUtil.answerBitmapStyles(answerText, false, loadImageBitmap(interactiveId), this.interactiveId, mediaPath, position);
			textEntryData.replaceText(mediaPath, startIndex, endIndex, position, 0, answerHtml);
		}
	}

	/** Stores an attempt that is submitted once a text entry choice gets selected. */
	public void setAttempt(TextMatch attempt) {
		this.pendingAttempt = attempt;
	}

	/** Stores the user's answer for the current text entry of the selected choice. */
	public void applyAnswer(Bitmap bitmap, String userInput, String imageLatex, TextMatch attempt) {
		// Loads the attempt fields first because every branch below reads mediaPath, startIndex,
		// endIndex or interactiveId.
		loadAttempt(attempt);
		if (!TextUtils.isEmpty(imageLatex) && !TextUtils.isEmpty(userInput)) {
			if (!TextUtils.isEmpty(mediaPath)) {
				attempt.setDescription(imageLatex);
				// Image index is the latex length minus the replaced span, e.g. latex of length 12
				// over startIndex 3 and endIndex 7 gives 8.
				int imageIndex = imageLatex.length() - (endIndex - startIndex);
				updateTextEntry(!TextUtils.isEmpty(imageLatex), userInput, imageLatex, imageIndex, false);
			} else {
				// Without a media path the answer is stored in the selected choice directly; the
				// entry counts as complete when the latex is non-empty.
				updateSelectedChoice(!TextUtils.isEmpty(imageLatex), userInput, imageLatex);
			}
		} else if (!TextUtils.isEmpty(mediaPath)) {
			attempt.setDescription(imageLatex);
			int imageIndex = imageLatex.length() - (endIndex - startIndex);
			updateTextEntry(!TextUtils.isEmpty(imageLatex), userInput, imageLatex, imageIndex, false);
		} else {
			updateSelectedChoice(false, userInput, imageLatex);
		}
	}

	/** Persist the attempt information. */
	private void loadAttempt(TextMatch attempt) {
		// Copies title, subtitle, tag, length, rank and offset into interactiveId, answerText,
		// mediaPath, position, startIndex and endIndex; a null attempt leaves the previous values.
		if (attempt != null) {
			interactiveId = attempt.getTitle();
			answerText = attempt.getSubtitle();
			mediaPath = attempt.getTag();
			position = attempt.getLength();
			startIndex = attempt.getRank();
			endIndex = attempt.getOffset();
		}
	}
	/**
	 * Updates statuses, creates feedback, and notifies the listener.
	 * @param isChecked
	 * @param userInput
	 * @param imageLatex
	 * @param attemptSkipped
	 */
	private void updateTextEntry(boolean isChecked, String userInput, String imageLatex,int position,boolean attemptSkipped) {
		// Same steps as updateSelectedChoice, except attemptSkipped suppresses the listener call.
		Choice choice;
		if (choices != null && -1 != selectedIndex) {
			choice = choices.get(selectedIndex);
			if (choice != null) {
				String id = choice.getId();
				setTextEntryStatus(id, isChecked);
				storeFeedback(choice, userInput, imageLatex);
				if (!attemptSkipped) {
					listener.onChoiceEvaluated(selectedIndex, isTextEntryComplete(id));
				}
				markChoiceSelected(choice);
			}
		}
	}

	/**
	 * Also updates the button drawables and link clicks to match the new state.
	 */
	public void setChoiceEnabled(boolean enabled) {
		choiceEnabled = enabled;
		updateChoiceButtons(enabled);
	}
	/**
	 * Maps an audio choice index to the child index of its layout in the radio group. Index n maps
	 * to 2n + 1. Example: 0 gives 1, 1 gives 3 and 2 gives 5, matching the button-then-layout
	 * layout of the choices.
	 */
	private int childIndexFor(int index) {
		return index * 2 + 1;
	}
	/**
	 * Pauses through the shared listener, which targets the last played choice when it differs
	 * from the current one.
	 */
	protected void stopAudio() {
		audioListener.onPause();
	}
	/**
	 * Stops and detaches the player of the last tapped audio choice so playback ends with the
	 * view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Exceptions are printed rather than thrown so super.onDetachedFromWindow always runs.
		try {
			if (playingIndex != -1) {
				ContextualAudioPlayerView currentAudio = findAudioPlayerView(childIndexFor(playingIndex));
				if (currentAudio != null) {
					AudioPlayer audioPlayer = currentAudio.getPlayBack();
					if (audioPlayer != null) {
						currentAudio.getPlayBack().stop();
						currentAudio.setPlayBack(null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Handles single-select changes: the previous choice is cleared first, then the new child
	 * index is turned into a choice index and marked.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Children per choice: 1 for text groups and 2 for cite groups, e.g. 6 children for 3
		// audio choices gives 2.
		int childSize = group.getChildCount() / choices.size();
		if (choiceEnabled) {
			if (mcqData != null) {
				// Clearing the previous index stops styleChoiceButton from marking the earlier
				// pick as incorrect after the user changes it.
				mcqData.setPreviouslySelectedIndex(-1);
			}
			// The old button sits at selectedIndex × childSize, since selectedIndex stores a
			// choice index.
			if (selectedIndex != -1) {
				CompoundButton previousButton;
				if (rapidReview) {
					previousButton = (RadioButton) choiceGroup.getChildAt(selectedIndex * childSize);
				} else {
					previousButton = (TouchRadioButton) choiceGroup.getChildAt(selectedIndex * childSize);
				}
				// Resets the old frame before selectedIndex changes, because setChoiceFrame reads
				// selectedIndex.
				setChoiceFrame(childSize, true);
				if (rapidReview) {
					previousButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg));
					previousButton.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context,
							R.attr.assessmentSummaryViewTextPrimaryColor));
					previousButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					previousButton.setCompoundDrawablePadding(0);
				} else {
					previousButton.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mcq_default_24dp));
				}
				if (UiUtils.isAccessibilityEnabled(context)) {
					final String label = previousButton.getText().toString();
					androidx.core.view.ViewCompat.setAccessibilityDelegate(previousButton, new androidx.core.view.AccessibilityDelegateCompat() {
						@Override
						public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
							super.onInitializeAccessibilityNodeInfo(host, info);
							info.setChecked(false);
							info.setText(label);
						}
					});
				}
				// Restores normal weight and clears the old choice's selected flag so only one
				// choice stays selected.
				setButtonStyle(false, selectedIndex, previousButton);
				choices.get(selectedIndex).setSelected(false);
			}
			// Child position of the checked button, e.g. child 4 in a group of pairs becomes
			// choice 2 after dividing by childSize.
			int checkedIndex = choiceGroup.indexOfChild(choiceGroup.findViewById(choiceGroup.getCheckedRadioButtonId()));
			selectedIndex = checkedIndex;
			CompoundButton checkedButton;
			if (rapidReview) {
				checkedButton = (RadioButton) choiceGroup.getChildAt(checkedIndex);
			} else {
				checkedButton = (TouchRadioButton) choiceGroup.getChildAt(checkedIndex);
			}
			// Child index to choice index.
			selectedIndex /= childSize;
			if (rapidReview) {
				checkedButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rapid_review_mcq_bg_select));
				checkedButton.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context,
						R.attr.assessmentSummaryViewStatusTextColor));
			} else {
				checkedButton.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mcq_selected_24dp));
			}
			// Marked before setChoiceFrame below, which paints the frame of the new selectedIndex.
			choices.get(selectedIndex).setSelected(true);
			setChoiceFrame(childSize, false);
			if (UiUtils.isAccessibilityEnabled(context)) {
				final String label = checkedButton.getText().toString();
				androidx.core.view.ViewCompat.setAccessibilityDelegate(checkedButton, new androidx.core.view.AccessibilityDelegateCompat() {
					@Override
					public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
						super.onInitializeAccessibilityNodeInfo(host, info);
						info.setChecked(true);
						info.setText(label);
					}
				});
			}
			if (choices != null) {
				Choice choice = choices.get(selectedIndex);
				boolean completed;
				// Text entry choices adopt their rich value as textEntryData and report real
				// completion; other choices clear any pending attempt, reset the listener and
				// count as complete.
				if (choice != null && choice.isTextEntry()) {
					Object choiceValue = choice.getVal();
					if (choiceValue != null && choiceValue instanceof RichTextBuilder) {
						textEntryData = (RichTextBuilder) choiceValue;
					}
					completed = isTextEntryComplete(choice.getId());
					// A pending attempt is submitted only when it has a media tag, and only once.
					if (pendingAttempt != null && !TextUtils.isEmpty(pendingAttempt.getTag())) {
						submitAttempt(pendingAttempt);
						pendingAttempt = null;
					}
				} else {
					if (pendingAttempt != null) {
						pendingAttempt = null;
					}
					listener.reset();
					completed = true;
				}
				// Bold text and the evaluation report come last, after the choice and its text
				// entries are updated.
				setButtonStyle(true, selectedIndex, checkedButton);
				listener.onChoiceEvaluated(selectedIndex, completed);
			}
		}
	}

	/** Returns the audio player view of the layout at the given index of the radio group, or null. */
	private ContextualAudioPlayerView findAudioPlayerView(int currentIndex) {
		// Expects the child at this index to be a RelativeLayout whose first child is the player
		// view; any other shape or an exception gives null.
		ContextualAudioPlayerView audioPlayerView = null;
		try {
			if (choiceGroup != null) {
				View view = choiceGroup.getChildAt(currentIndex);
				if (view instanceof RelativeLayout) {
					View childView = ((RelativeLayout) view).getChildAt(0);
					if (childView instanceof ContextualAudioPlayerView) {
						int audioChild = ((RelativeLayout) view).indexOfChild(childView);
						audioPlayerView = (ContextualAudioPlayerView) ((RelativeLayout) view).getChildAt(audioChild);
					}
				}
			}
		 } catch (Exception e) {
			DebugLog.logError(TAG, e.getMessage());
		 }
		return audioPlayerView;
	}
	/**
	 * Shared by all audio choices; it finds the player through playingIndex and lastPlayedIndex
	 * rather than holding one.
	 */
	private AudioEventAdapter audioListener = new AudioEventAdapter() {
		@Override
		public void onPlaybackCompleted() {
			super.onPlaybackCompleted();
			int radioIndex = childIndexFor(playingIndex);
			ContextualAudioPlayerView currentAudio = findAudioPlayerView(radioIndex);
			if (currentAudio != null) {
				// After playback ends, the player view shows the idle state again with the full
				// duration of the current source.
				currentAudio.setCurrentPlaybackState(0);
				currentAudio.resetProgress();
				currentAudio.setTotalDuration(AudioDurationUtil.getDuration(context, audioSource));
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			int radioIndex = 0;
			// When another choice played last, that earlier choice is paused; otherwise the
			// current one is.
			if (lastPlayedIndex != playingIndex) {
				radioIndex = childIndexFor(lastPlayedIndex);
			}else {
				radioIndex = childIndexFor(playingIndex);
			}

			ContextualAudioPlayerView currentAudio = findAudioPlayerView(radioIndex);
			if (currentAudio != null) {
				AudioPlayer mediaPlayer = currentAudio.getPlayBack();
				if (mediaPlayer != null) {
					mediaPlayer.pause();
					currentAudio.setCurrentPlaybackState(0);
				}
			}
		}
		@Override
		public void onPlay() {
			super.onPlay();
			int radioIndex = childIndexFor(playingIndex);
			ContextualAudioPlayerView currentAudio = findAudioPlayerView(radioIndex);
			if (currentAudio != null) {
				AudioPlayer mediaPlayer = currentAudio.getPlayBack();
				currentAudio.setPlayBack(mediaPlayer);
				if (mediaPlayer != null && !TextUtils.isEmpty(audioSource)) {
					// Loads a track from the current source into the player of the tapped choice;
					// an empty source loads nothing.
					Uri audioUri = Uri.parse(audioSource);
					Track track = Track.create(audioSource, 0, null, " ", null, audioUri);
					// Passed as false, so the track is not loaded in stream mode.
					boolean viaStreamMode = false;
					mediaPlayer.load(track, viaStreamMode);
				}
			}
		}
	};
	/**
	 * Holds the player created for the most recently built audio choice.
	 */
	private com.dratetia.aquila.media.audio.impl.AudioPlayer audioPlayback ;
	/**
	 * Choice index of the last tapped audio frame, taken from its tag.
	 */
	private int playingIndex;
	/**
	 * Choice index of the audio choice that played before the current tap; compared with
	 * playingIndex to decide which player to pause.
	 */
	private int lastPlayedIndex;
	/**
	 * Source of the last tapped audio choice, used by the listener for loading and duration.
	 */
	private String audioSource;

	/** Loads audio duration with background thread. */
	private void loadAudioDuration(final String audioSource, final ContextualAudioPlayerView audioPlayerView) {
		// Reads the duration on the IO scheduler and sets it on the player view on the main
		// thread.
		io.reactivex.Single.fromCallable(() -> AudioDurationUtil.getDuration(context, audioSource))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(duration -> audioPlayerView.setTotalDuration(duration));
	}

	public void setIsChallengingQuestion(boolean isChallengingQuestion) {
		// Nothing to do for this view.
	}

	/**
	 * Callbacks for ChoiceView events.
	 */
	public interface ChoiceListener {
		/**
		 * Called when a choice was selected or its text entries changed.
		 * 
		 * @param index
		 * @param completed whether all text entries of the choice are complete
		 */
		void onChoiceEvaluated(int index, boolean completed);
		/**
		 * Reports the attempted text entry content.
		 * 
		 * @param attemptedContent
		 * @param isCompleted
		 */
		void onInteractiveCompleted(String attemptedContent, boolean isCompleted, CardPositionData cardPosition);
		/**
		 * Called when a choice without text entries gets selected.
		 */
		void reset();
		
		/**
		 * Called for check box toggles with the choice index as text, the choice id and the
		 * current question status.
		 */
		void onAnswerChanged(boolean isChecked, String choiceIndex, String optionId, String progressStatus);

		/**
		 * Called when a correct choice is styled, with whether it was picked in single select or
		 * answered correctly in multi select.
		 */
		void onCorrectnessChanged(boolean isCorrect);

		/**
		 * Called for frame or content taps with the choice index, or -1 when its id matches
		 * nothing.
		 */
		void onChoiceChosen(int index);

		/**
		 * Called for each preselected table, graph or timeline frame choice during setData.
		 */
		void onChoiceSet(int index);

		/**
		 * Called for each preselected choice in multi select while it is styled.
		 */
		void onTextEntryChanged(String choiceIndex, String optionId);
	}

}
