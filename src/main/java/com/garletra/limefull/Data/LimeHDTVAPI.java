/*
 * Declares two Retrofit GET calls to the same epg endpoint, with identical query parameters and
 * User-Agent header. They differ only in the expected response body: a list of Teleprogramm items
 * or a single one.
 */
package com.garletra.limefull.Data;

import com.garletra.limefull.Data.Teleprogramm.Teleprogramm;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface LimeHDTVAPI {
    @GET("epg")
    Call<List<com.garletra.limefull.Data.Teleprogramm.Teleprogramm>> getTeleprogrammList(
            @Query("id") long id,
            @Query("curdate") int date,
            @Query("msk") int mskOffset,
            @Query("tz") int tzOffset,
            @Query("region") String region,
            @Header("User-Agent") String ua
    );

    /**
     * Builds the same request as the call above; only the body shape the converter must read
     * differs.
     */
    @GET("epg")
    Call<Teleprogramm> getTodayTeleprogram(
            @Query("id") long id,
            @Query("curdate") int curdate,
            @Query("msk") int mskOffset,
            @Query("tz") int tzOffset,
            @Query("region") String region,
            @Header("User-Agent") String ua
    );

}
