/*
 * Public text fields for a referral block: heading, amount, content, link text and share text.
 */
package com.torsadex.bean;

public class UserSettingReferralModel {
    public String referralHeading;
    public String referralAmount;
    public String referralContent;
    public String referralLinkText;
    public String referralShareText;
}
