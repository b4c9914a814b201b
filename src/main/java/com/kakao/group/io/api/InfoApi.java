/*
 * Fetches a music playlist summary for one group with a single GET request and returns the parsed
 * model.
 */
package com.kakao.group.io.api;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequest2.HttpMethod;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.HttpRequests.RequestParam;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.MusicPlaylistModel;
import com.kakao.group.util.CollectionUtils.ListBuilder;

public class InfoApi {

	public static MusicPlaylistModel fetchSummary(int groupId) throws Throwable {

		String url = UrlBuilder.joinPath(EncodedConstants.encodedString178);
		ListBuilder<RequestParam> builder = new ListBuilder<RequestParam>();
		// The request always carries the fixed value 12 under encodedString177 alongside the group
		// id, and the result is returned without caching.
		builder.add(new RequestParam(EncodedConstants.encodedString177, 12));
		builder.add(new RequestParam(EncodedConstants.encodedString171, groupId));
		MusicPlaylistModel result = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET,
			UrlBuilder.buildApiUrl(url), builder.items, MusicPlaylistModel.class)).result;
		return result;
	}
}
