package com.dratetia.assessment.mediashare.service.response.solbevo;

import java.util.List;

/**
 * One question of a video quiz: where the video stops for it (cuepoint, in seconds), its type
 * (e.g. SINGLE_CHOICE), title and choices, and how the student has answered it so far.
 */
public class SolbeVoQuestion {
    public String questionId;
    public int cuepoint;
    public String type;
    public String title;
    public int attempts;
    public boolean answered;
    public List<SolbeVoChoice> answers;
}
