/*
 * Re-exposes the survey callback type under listeners, adding no members.
 */
package app.listeners;

import app.survey.SurveyCallback;

public interface SurveyListener extends SurveyCallback {

}
