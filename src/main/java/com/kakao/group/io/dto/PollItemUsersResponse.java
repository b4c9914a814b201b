/*
 * One page of users who voted for a poll item, plus a flag for further pages.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.ModelMarker;
import com.kakao.group.model.PollVoterModel;

import java.util.List;

public class PollItemUsersResponse implements ModelMarker {
  public List<PollVoterModel> pollItemUsers;
  public boolean hasMore;
}
