package com.kakao.digital_item.network.core;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The form fields of a store request; a request without any is sent as GET.
 */
public class FormParams {
	public final List<NameValuePair> pairs = new ArrayList<NameValuePair>();

	public final boolean isEmpty() {
		return pairs.isEmpty();
	}
}
