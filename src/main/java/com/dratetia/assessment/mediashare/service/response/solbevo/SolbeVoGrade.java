package com.dratetia.assessment.mediashare.service.response.solbevo;

/**
 * The body and answer of a video quiz submission; the presenter sends it empty and reads nothing
 * back from it.
 */
public class SolbeVoGrade {
}
