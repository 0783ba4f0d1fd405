package com.dratetia.assessment.citeassessment.service

/** The CITE assessment status back end; the SDK creates and holds it, no screen calls it yet. */
interface CiteAssessmentStatusService
