/*
 * Gson target for one thumbnail image, holding its URL, width and height.
 */
package com.dratetia.assessment.mediashare.service.response.youtube;

public class Default {
    public String url;
    public int width;
    public int height;
}
