/*
 * Localized title and description, reached from Snippet.localized.
 */
package com.dratetia.assessment.mediashare.service.response.youtube;

public class Localized {
    public String title;
    public String description;
}
