package com.dratetia.assessment.tdxassessment.response;

/**
 * The "player" object of a sequence node. It is carried through as received; no field of it is
 * read.
 */
public class Player {
}
