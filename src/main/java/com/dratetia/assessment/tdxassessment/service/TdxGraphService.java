package com.dratetia.assessment.tdxassessment.service;

import com.dratetia.assessment.models.interactivegraph.InteractiveServiceRequest;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The interactive-graph back end: the graph after the user's change. */
public interface TdxGraphService {
    @POST("tdx/graph")
    Observable<JsonObject> getUpdatedGraph(@Body InteractiveServiceRequest request);
}
