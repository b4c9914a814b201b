/*
 * Jackson type token for List<TalkUserModel>, keeping the element type for deserialization.
 */
package com.kakao.group.io.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.model.TalkUserModel;

import java.util.List;

public final class TalkUserApiListType extends TypeReference<List<TalkUserModel>> {
}
