/*
 * Holds registration and agreement flags, all false by default, and the term and privacy text and
 * URL strings, all null until set, plus a recommended name and birthday.
 */
package com.kakao.group.model;

public class RegistrationModel implements ModelMarker {
    public boolean registration = false;
    public boolean termsAgreed = false;
    public boolean privacyAgreed = false;

    public String shortenTerms = null;
    public String termsUrl = null;
    public String shortenPrivacy = null;
    public String privacyUrl = null;
    public String shortenPrivacyAgreement = null;
    public String privacyAgreementUrl = null;

    public String recommendName;
    public String recommendBirthday;
}
