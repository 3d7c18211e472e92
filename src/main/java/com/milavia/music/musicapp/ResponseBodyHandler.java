/*
 * Reads a whole HTTP response body into one String, using UTF-8 only when the response declares no
 * charset of its own. A body with no entity fails inside EntityUtils.
 */
package com.milavia.music.musicapp;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Gives UrlFetcher the response body as a String.
 */
class ResponseBodyHandler implements ResponseHandler {
	final UrlFetcher fetcher;

	ResponseBodyHandler(UrlFetcher fetcher) {
		this.fetcher = fetcher;
	}

	public Object handleResponse(HttpResponse response) throws IOException {
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
