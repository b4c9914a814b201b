/*
 * Jackson type token for List<GroupModel>, keeping the element type for deserialization.
 */
package com.kakao.group.io.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.model.GroupModel;

import java.util.List;

public final class GroupListType extends TypeReference<List<GroupModel>> {
}
