package com.torsadex.activity;

import com.torsadex.R;
import com.torsadex.helper.Constants;

/**
 * Shows the trademark usage policy web page (Constants.TRADEMARK_USAGES_POLICY_URL), opened from
 * HelpFragment.
 */
public class TrademarkUsagesPolicy extends WebPageActivity
{
    /**
     * The system creates activities through this no-argument constructor, so the header and URL
     * are fixed here.
     */
    public TrademarkUsagesPolicy()
    {
        super(R.string.label_usage_policy, Constants.TRADEMARK_USAGES_POLICY_URL);
    }
}
