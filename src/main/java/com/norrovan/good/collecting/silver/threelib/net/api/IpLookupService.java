/*
 * Retrofit interface returning Rx Observables for three calls: fetching the client IP, a ranged
 * download, and city info. @Streaming lets the download body be read incrementally instead of
 * buffered whole.
 */
package com.norrovan.good.collecting.silver.threelib.net.api;

import rx.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface IpLookupService {
    @GET("dyndns/getip")
    Observable<ResponseBody> fetchIp();

    //    这个是动态 header header的RANGE key, 参数start为value
    @Streaming
    @GET
    Observable<ResponseBody> downloadRange(@Header("RANGE") String start,
                                    //这个注解表示接口请求的地址会被替换成url的值 baseurl替换掉，若url是绝对路径，baseurl将被替换，相对路径baseurl 保留，path替换
                                    @Url String url);

    /**
     * The query string is part of the relative path, so it is sent as written.
     */
    @GET("cityjson?ie=utf-8")
    Observable<ResponseBody> fetchCityInfo();
}
