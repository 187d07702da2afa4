package app.network

import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * A GET of [url] with [headers] through this client, as an Observable of the response.
 */
fun OkHttpClient.rxGet(url: String, headers: Map<String, String>): Observable<Response> =
    Observable.create(HttpRequestObservable<Response>(this, headers, url))
