package com.kakao.group.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import com.kakao.group.io.http.JsonMapperHolder;

import org.parceler.Parcel;

@Parcel
public class KakaoGroupLinkModel implements ModelMarker {
	// 필수값
	public String post;

	public String appid;
	public String appver;
	public String apiver;
	public String appname;
	public UrlinfoModel urlinfo;
	public boolean isScrapOnly = false;

	public KakaoGroupLinkModel() {

	}

	public KakaoGroupLinkModel(String post, String appid, String appver, String apiver, String appname, UrlinfoModel urlinfo, boolean scrapOnly) {
		this.post = post;
		this.appid = appid;
		this.appver = appver;
		this.apiver = apiver;
		this.appname = appname;
		this.urlinfo = urlinfo;
		this.isScrapOnly = scrapOnly;
	}

	// 1. 규약에 맞는지 확인 (kakaogrouplink://posting)
	// 2. 필수값 확인  (post)
	// 3. apiver 확인 (현재는 1.0)
	public static KakaoGroupLinkModel parse(Uri uri) throws ParseException {

		if (!TextUtils.equals(uri.getScheme(), "kakaogrouplink")) {
			throw new ParseException("Invalid kakaogrouplink url patten - " + uri.toString(), 0);
		}

		if (!TextUtils.equals(uri.getHost(), "posting")) {
			throw new ParseException("Invalid kakaogrouplink url patten - " + uri.toString(), 0);
		}

		final String post = uri.getQueryParameter("post");
		// find() searches rather than matching the whole value, so text that merely contains a URL
		// somewhere passes; null or "" fail.
		if (TextUtils.isEmpty(post) || !Patterns.WEB_URL.matcher(post).find()) {
			throw new ParseException("Invalid kakaogrouplink url patten - " + uri.toString(), 0);
		}

		final String appid = uri.getQueryParameter("appid");
		final String appver = uri.getQueryParameter("appver");
		final String apiver = uri.getQueryParameter("apiver");
		// This is an exact string match, so a missing apiver (null) or "1.00" is rejected.
		if (!TextUtils.equals(apiver, "1.0")) {
			throw new ParseException("Invalid kakaogrouplink url patten - " + uri.toString(), 0);
		}

		final String appname = uri.getQueryParameter("appname");
		final String scrapOnlyFlag = uri.getQueryParameter("scraponly");
		// Null when the parameter is absent or its JSON cannot be read.
		UrlinfoModel urlinfo = UrlinfoModel.parse(uri.getQueryParameter("urlinfo"));

		if (urlinfo != null) {
			// 제목이 없으면 urlinfo 는 사용하지 않음
			if (TextUtils.isEmpty(urlinfo.title)) {
				urlinfo = null;
			}
		}

		return new KakaoGroupLinkModel(post, appid, appver, apiver, appname, urlinfo, isScrapOnly(scrapOnlyFlag));
	}

	private static boolean isScrapOnly(String scrapOnlyFlag) {
		// Case-insensitive: "TRUE" gives true, while null, "1" or "yes" give false.
		return "true".equalsIgnoreCase(scrapOnlyFlag);
	}

	@Parcel
	public static class UrlinfoModel implements ModelMarker {
		public String title;
		public String desc;
		/**
		 * Starts empty for default-built instances; the four-argument constructor or a direct
		 * assignment can still leave it null.
		 */
		public List<String> imageurl = new ArrayList<String>();
		public String type;

		public UrlinfoModel() {
		}

		public UrlinfoModel(String title, String desc, List<String> imageurl, String type) {
			this.title = title;
			this.desc = desc;
			this.imageurl = imageurl;
			this.type = type;
		}

		public static UrlinfoModel parse(String urlinfoJson) {
			UrlinfoModel urlinfo = null;
			try {
				// Only IOException is caught; it is printed and the method returns null, as it
				// does for null input.
				urlinfo = urlinfoJson == null ? null : JsonMapperHolder.getMapper().readValue(urlinfoJson, UrlinfoModel.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return urlinfo;
		}
	}
}
