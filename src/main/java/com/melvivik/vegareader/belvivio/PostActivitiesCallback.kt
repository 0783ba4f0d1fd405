package com.melvivik.vegareader.belvivio

import android.util.Log
import com.melvivik.vegareader.belvivio.model.PlaActivityResponse
import com.melvivik.vegareader.db.entities.StudyToolData
import com.melvivik.vegareader.utils.ServiceModule
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The answer to a study tool entry's stored activities (StudyRecommendationViewModel.submitStoredActivity):
 * once the server has taken them, the entry keeps no activities to send again.
 */
class PostActivitiesCallback(
    private val studyToolData: StudyToolData,
    private val viewModel: StudyRecommendationViewModel
) : Callback<PlaActivityResponse?> {

    override fun onResponse(call: Call<PlaActivityResponse?>, response: Response<PlaActivityResponse?>) {
        if (!response.isSuccessful) return
        studyToolData.plaActivityRequest = null
        studyToolData.isSynced = true
        ServiceModule.provideContentRepository(viewModel.getApplication<android.app.Application>()).updateStudyTool(studyToolData)
    }

    override fun onFailure(call: Call<PlaActivityResponse?>, t: Throwable) {
        Log.e("PostActivitiesCallback", "Activities not submitted", t)
    }
}
