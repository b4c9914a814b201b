package com.kakao.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 카카오 SDK 응답을 처리하는 클래스
 *
 */
public abstract class ApiResponseHandler extends Handler {

	private Context context;

	/**
	 * ApiResponseHandler 생성
	 *
	 * @param context context
	 */
	public ApiResponseHandler(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 카카오 SDK 응답을 처리
	 */
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 0:
				onStart();
				break;
			case 1:
				onSuccess((JSONObject) message.obj);
				break;
			case 2:
				onFailure();
				break;
			default:
				break;
		}
	}

	public void onStart() {
	}

	/**
	 * 카카오 SDK 성공
	 *
	 * @param response 응답 JSON
	 */
	public abstract void onSuccess(JSONObject response);

	/**
	 * 카카오 SDK 실패
	 */
	public abstract void onFailure();
}
