/*
 * Retrofit GET service whose two calls take a caller-built URL and emit template or recommend-row
 * data as Observables.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.model.TemplateDataModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface TemplateDataInterface {
    @GET
    Observable<TemplateDataModel> getRemoteData(@Url String url);

    @GET
    Observable<RecommendRowDataModel> getRowData(@Url String url);
}
