package com.dratetia.altair.sdk.cite.callbacks;

/**
 * Callbacks for changing, submitting and clearing search text.
 */
public interface CiteTextSearchListener {
	/**
	 * Called when the search text changes.
	 * @param userText the entered text
     */
	void onTextChanged(String userText);

	/**
	 * Called when the search text is submitted.
	 * @param textToSearch the submitted text
	 */
	void onTextSubmitted(String textToSearch);

	/**
	 * Called when the search text is cleared.
	 */
	void onTextCleared();

}
