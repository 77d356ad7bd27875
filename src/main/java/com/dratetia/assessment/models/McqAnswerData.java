/*
 * Holds a user's answer to a multiple-choice item as a single index, a string of indices and the
 * selected answer text, plus per-entry feedback maps. The constructor tags every instance with the
 * type "mcq" through the inherited Data setter.
 */
package com.dratetia.assessment.models;

import java.util.HashMap;
import java.util.List;

public class McqAnswerData extends Data {

	public McqAnswerData() {
		setType("mcq");
	}
	
	private List<HashMap<String, FeedBack>> textEntryFeedbackList;
	/**
	 * Starts at -1 to mean no choice has been selected until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;
	private String id;
	private String selectedAnswer;

	/**
	 * Kept as one String; nothing here splits or validates it.
	 */
	private String selectedIndices;
	
	/**
	 * Despite the name, returns the whole list of maps, which may be null if never set.
	 */
	public List<HashMap<String, FeedBack>> getFeedBackHashMap() {
		return textEntryFeedbackList;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getSelectedAnswer() {
		return selectedAnswer;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	public String getSelectedIndices() {
		return selectedIndices;
	}

	public void setFeedBackHashMap(List<HashMap<String, FeedBack>> textEntryFeedbackList) {
		this.textEntryFeedbackList = textEntryFeedbackList;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public void setSelectedAnswer(String selectedAnswer) {
		this.selectedAnswer = selectedAnswer;
	}
	
	/**
	 * Sets the selected index value.
	 * 
	 * @param selectedIndex
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setSelectedIndices(String selectedIndices) {
		this.selectedIndices = selectedIndices;
	}
}
