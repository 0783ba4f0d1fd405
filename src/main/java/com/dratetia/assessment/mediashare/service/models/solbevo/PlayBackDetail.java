package com.dratetia.assessment.mediashare.service.models.solbevo;

/**
 * The question of a video quiz that the student last reached, and its cuepoint.
 */
public class PlayBackDetail {
    public String questionId;
    public int cuepoint;
}
