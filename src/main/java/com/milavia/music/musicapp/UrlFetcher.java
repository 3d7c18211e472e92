package com.milavia.music.musicapp;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlFetcher {
	private ResponseHandler responseHandler = new ResponseBodyHandler(this);

	/**
	 * Performs a GET and returns the body as produced by ResponseBodyHandler. Returns null on a
	 * malformed URI or on any protocol or I/O failure. A new client is built on every call and shut
	 * down after it.
	 */
	public String fetch(String url) {
		HttpClient httpclient = new DefaultHttpClient();

		String response = null;

		try {
			URI uri = new URI(url);
			HttpGet get = new HttpGet(uri);
			response = (String) httpclient.execute(get, responseHandler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		httpclient.getConnectionManager().shutdown();
		return response;
	}
}
