/*
 * Maps a book id to an assessment policy URL string.
 */
package com.dratetia.altair.sdk.cite.callbacks;

public interface CitePolicyProvider {
	String getCiteAssessmentPolicyUrl(String bookId);
}
