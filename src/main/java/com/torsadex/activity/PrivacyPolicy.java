package com.torsadex.activity;

import com.torsadex.R;
import com.torsadex.helper.Constants;

/**
 * Shows the privacy policy web page (Constants.PRIVACY_POLICY_URL), opened from HelpFragment.
 */
public class PrivacyPolicy extends WebPageActivity
{
    public PrivacyPolicy()
    {
        // The header title string and the page address are both supplied from here.
        super(R.string.label_privacy_policy, Constants.PRIVACY_POLICY_URL);
    }
}
