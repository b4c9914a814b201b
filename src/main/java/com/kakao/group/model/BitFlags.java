/*
 * True when all bits of flag are set; e.g. flags 6 with flag 2 is true, with 3 is false.
 */
package com.kakao.group.model;

public class BitFlags {
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
    
}
