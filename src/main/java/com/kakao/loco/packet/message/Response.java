/*
 * Common view of a decoded reply: its result code, whether it succeeded, and any error message.
 */
package com.kakao.loco.packet.message;

import com.kakao.loco.status.ResultCode;

public interface Response extends KeptMessage {
  ResultCode getStatus();

  boolean isStatusSuccess();

  boolean hasErrorMessage();

  String getErrorMessage();

  boolean isErrorMessageHandledByListener();
}
