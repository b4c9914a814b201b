/*
 * Jackson type token for List<GroupMemberModel>, keeping the element type for deserialization.
 */
package com.kakao.group.io.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.kakao.group.model.GroupMemberModel;

import java.util.List;

public final class GroupMemberListType extends TypeReference<List<GroupMemberModel>> {
}
