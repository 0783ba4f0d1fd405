/*
 * Builds assessment policy URLs by formatting ids into paths under glpUrl or reviseUrl from the
 * current AssessmentSdk environment. The ids are not URL-encoded. One instance is created on first
 * access to instance and is shared.
 */
package assessment.policy

import app.di2.AssessmentSdk
import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService

class AssessmentPolicyServiceImpl : AssessmentPolicyService {
    private object SingletonHolder {
        val instance: AssessmentPolicyServiceImpl = AssessmentPolicyServiceImpl()
    }

    override fun getAcsAssessmentPolicyUrl(courseId: String, assessmentId: String, userId: String): String {
        // The base URL is placed directly before the path, so it needs a trailing slash. A null
        // environment formats as the text "null".
        return String.format(
            "%sacs-api/courses/%s/assessments/%s/policy?userId=%s",
            AssessmentSdk.getInstance().getEnvironment()?.glpUrl, courseId, assessmentId, userId
        )
    }


    override fun getAssessmentPolicyUrl(
        courseId: String,
        learningAppSourceId: String,
        assessmentId: String,
        userId: String
    ): String {

        return String.format(
            "%slas-api/api/source/%s/course/%s/assessment/%s/user/%s/policy",
            AssessmentSdk.getInstance().getEnvironment()?.reviseUrl,
            learningAppSourceId,
            courseId,
            assessmentId,
            userId
        )
    }

    companion object {
        @JvmStatic
        val instance: AssessmentPolicyServiceImpl
            get() = SingletonHolder.instance
    }
}
