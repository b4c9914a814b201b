/*
 * One page of members who have read an item, with the total readCount, lastSeq and a paging flag.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.GroupMemberModel;

import java.util.List;

public class ReadUserResponse {
    public String lastSeq;
    public int readCount;
    public boolean hasMore;
    public List<GroupMemberModel> readers;
}
