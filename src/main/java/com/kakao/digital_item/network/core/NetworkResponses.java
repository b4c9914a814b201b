package com.kakao.digital_item.network.core;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.util.Map;
import java.util.TreeMap;

final class NetworkResponses {

	private NetworkResponses() {
	}

	static Map<String, String> headers(HttpResponse response) {
		Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Header header : response.getAllHeaders()) {
			headers.put(header.getName(), header.getValue());
		}
		return headers;
	}
}
