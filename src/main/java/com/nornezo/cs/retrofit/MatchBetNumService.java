/*
 * Retrofit GET to matchBetNum.do that sends app, token and the integer match id as query
 * parameters and emits the parsed GuessingPeopleAndCoins through an RxJava Observable.
 */
package com.nornezo.cs.retrofit;

import com.nornezo.cs.model.GuessingPeopleAndCoins;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MatchBetNumService {
    @GET("matchBetNum.do")
    Observable<GuessingPeopleAndCoins> getPeopleAndCoins(@Query("app") String app, @Query("token") String token, @Query("matchId") int matchId);
}
