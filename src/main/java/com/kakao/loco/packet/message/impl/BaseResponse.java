/*
 * Concrete response with the same JSON binding and checks as AbstractStatusResponse. The status
 * comes from "status" and the error text from "errMsg", success holds only when the status is
 * StatusCode.Success by identity, and the handled-by-listener flag is false. Unlike that class, it
 * offers no setters for these fields.
 */
package com.kakao.loco.packet.message.impl;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.loco.packet.message.ResponseMessage;
import com.kakao.loco.status.ResultCode;
import com.kakao.loco.status.StatusCode;

public class BaseResponse implements ResponseMessage {
  @JsonProperty("status")
  private ResultCode responseStatus;

  @JsonProperty("errMsg")
  private String errorMessage;

  @Override
  public ResultCode getStatus() {
    return responseStatus;
  }

  @Override
  public boolean isStatusSuccess() {
    return getStatus() == StatusCode.Success;
  }

  @Override
  public boolean hasErrorMessage() {
    return errorMessage != null && !TextUtils.isEmpty(errorMessage);
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public boolean isErrorMessageHandledByListener() {
    return false;
  }
}
