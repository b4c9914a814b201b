/*
 * A plain pair of ints. The empty constructor leaves pushId and count at zero until they are set.
 */
package com.kakao.group.model;

/**
 * 푸시번호에 해당하는 푸시카운트를 담고 있다.
 */
public class PushNumberModel extends BaseModel {

    public int pushId;
    public int count;

    public PushNumberModel() {}

    public PushNumberModel(int pushId, int count) {
        this.pushId = pushId;
        this.count = count;
    }

}
