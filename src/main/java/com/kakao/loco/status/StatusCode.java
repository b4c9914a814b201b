/*
 * Known server result codes, each serialized by its integer value; zero means success and the rest
 * are negative. fromValue maps a received integer back to a constant, and StatusDeserializer
 * substitutes UnknownStatusCode when it finds none.
 */
package com.kakao.loco.status;

public enum StatusCode implements ResultCode {
    Success(0),

    OAuthTokenExpired(-3),
    UpgradeRequired(-999),
    ServiceMaintenance(-9797),

    ChatNotFound(-401),
    BlockedDirectChatFriend(-402),
    NotChatMember(-403),
    AlreadyChatMember(-404),
    NoFriends(-405),
    BlockedGroup(-406),
    FriendIsNotGroupMember(-407),
    BlockedIP(-444),

    InternalServerErrorA(-300),
    InternalServerErrorB(-301),
    LinkQuotaExceeded(-302),
    MessageTpsExceeded(-303),
    LinkBlockedId(-304),
    LoginSuccessListFailure(-305),
    NotFoundToken(-306);

    private final int value;

    private StatusCode(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }

    /**
     * Scans constants in declaration order and returns null, not an exception, when none has the
     * value, for example -500.
     */
    public static ResultCode fromValue(final int value) throws IndexOutOfBoundsException {
        ResultCode selectedStatus = null;
        for (StatusCode status : StatusCode.values()) {
            if (status.getValue() == value) {
                selectedStatus = status;
                break;
            }
        }
        return selectedStatus;
    }

    /**
     * True only for NotChatMember (-403) and ChatNotFound (-401).
     */
    public static boolean isChatAbsent(ResultCode status) {
        return status == NotChatMember || status == ChatNotFound;
    }
}
