package com.kakao.group.constants;

/**
 * Preference keys; each key is stored under its own name.
 */
public final class Keys {

    public static final String KEYBOARD_HEIGHT = "keyboard_height";
    public static final String accesstoken = "accesstoken";
    public static final String accounttype = "accounttype";
    public static final String allownotification = "allownotification";
    public static final String allownotification_badge = "allownotification_badge";
    public static final String allownotification_preview = "allownotification_preview";
    public static final String allownotification_sound = "allownotification_sound";
    public static final String allownotification_vibrate = "allownotification_vibrate";
    public static final String allowpush = "allowpush";
    public static final String digitalitem_cnt = "digitalitem_cnt";
    public static final String digitalitem_filter = "digitalitem_filter";
    public static final String extra1 = "extra1";
    public static final String extra2 = "extra2";
    public static final String extra3 = "extra3";
    public static final String extra4 = "extra4";
    public static final String extra5 = "extra5";
    public static final String extra6 = "extra6";
    public static final String extraflag1 = "extraflag1";
    public static final String extraflag2 = "extraflag2";
    public static final String flag = "flag";
    public static final String intvalue = "intvalue";
    public static final String lastsync = "lastsync";
    public static final String migration = "migration";
    public static final String originids = "originids";
    public static final String packageids = "packageids";
    public static final String password = "password";
    public static final String refreshtoken = "refreshtoken";
    public static final String secondvalue = "secondvalue";
    public static final String tokenversion = "tokenversion";
    public static final String useremail = "useremail";
    public static final String username = "username";
    public static final String value = "value";
    public static final String birthday = "birthday";
    public static final String agreedbirthday = "agreedbirthday";
    public static final String agreedlocation = "agreedlocation";
    public static final String agreedlocationterms = "agreedlocationterms";
    public static final String postnotisound = "postnotisound";
    public static final String commentnotisound = "commentnotisound";
    public static final String chatnotisound = "chatnotisound";
    public static final String profileimageurl = "profileimageurl";

    private Keys() {
    }
}
