/*
 * Agreement state: a recommended name and birthday, a registration flag, two consent flags that
 * start false, and short texts with URLs for the terms, privacy and privacy-agreement documents,
 * all null by default.
 */
package com.kakao.group.model;

public class AgreementModel extends BaseModel {

    public String recommendName;
    public String recommendBirthday;

    public boolean registration = false;

    public boolean termsAgreed = false;
    public boolean privacyAgreed = false;

    public String shortenTerms = null;
    public String termsUrl = null;

    public String shortenPrivacy = null;
    public String privacyUrl = null;

    public String shortenPrivacyAgreement = null;
    public String privacyAgreementUrl = null;
}
