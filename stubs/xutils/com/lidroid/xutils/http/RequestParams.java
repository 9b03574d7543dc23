/* Stand-in for xUtils 2, which no package registry serves: only what the app calls. */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Body parameters, sent form-encoded, and request headers. */
public class RequestParams {
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public HttpEntity getEntity() {
		return new UrlEncodedFormEntity(bodyParams, StandardCharsets.UTF_8);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public byte[] getBody() throws IOException {
		return EntityUtils.toByteArray(getEntity());
	}
}
