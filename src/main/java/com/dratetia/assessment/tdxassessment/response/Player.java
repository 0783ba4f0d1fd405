package com.dratetia.assessment.tdxassessment.response;

/**
 * The player of a sequence node; the presenter copies it from the node into the sequence node
 * request.
 */
public class Player {
}
