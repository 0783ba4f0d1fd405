package com.dratetia.assessment.mediashare.service.response.solbevo;

import java.util.List;

/**
 * The questions of a video quiz, each at its cuepoint, and the last question the student reached.
 */
public class SolbeVoDetails {
    public List<SolbeVoQuestion> questions;
    public String lastHitQuestionId;
}
