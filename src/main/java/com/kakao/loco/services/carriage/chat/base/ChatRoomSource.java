package com.kakao.loco.services.carriage.chat.base;

/**
 * Supplies group id, member ids and push setting for a message sent to a chat that does not exist
 * yet.
 */
public interface ChatRoomSource {

    public int getGroupId();

    public int[] getIds();

    public boolean isEnabled();

    /**
     * Every method throws. Only pass this where none is called, such as make() with a positive
     * chat id.
     */
    public static final ChatRoomSource UNSUPPORTED = new ChatRoomSource() {
        @Override
        public final int getGroupId() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final int[] getIds() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean isEnabled() {
            throw new UnsupportedOperationException();
        }
    };
}
