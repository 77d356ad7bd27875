/*
 * One entry of a parsed YouTube response; YouTube reads the snippet of the first entry only.
 */
package com.dratetia.assessment.mediashare.service.response.youtube;

public class Item {
    public Snippet snippet;
}
