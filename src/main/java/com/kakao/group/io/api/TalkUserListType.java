/*
 * Jackson type token for reading a JSON array into a List of TalkUserModel.
 */
package com.kakao.group.io.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.model.TalkUserModel;

import java.util.List;

public final class TalkUserListType extends TypeReference<List<TalkUserModel>> {
}
