/*
 * Declares the single Retrofit POST that sends a MinimapReq as the body and emits a MinimapResp.
 */
package com.oz.libaws.minimap;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MinimapApi {

  @POST
  Observable<MinimapResp> postMinimap(@Url String url, @Body MinimapReq request);
}
