/*
 * One page of message readers, with the read count, a lastSeq value and a flag for further pages.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.ModelMarker;

import java.util.List;

public class MessageReadersResponse implements ModelMarker {
  public int readCount;
  public String lastSeq;
  public boolean hasMore;
  public List<GroupMemberModel> readers;
}
