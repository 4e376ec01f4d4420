package com.oz.libaws.minimap;

import b.a.f_2;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MinimapApi {

  @POST
  f_2<MinimapResp> postMinimap(@Url String url, @Body MinimapReq request);
}
