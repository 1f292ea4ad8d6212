package com.torsadex.activity;

import com.torsadex.R;
import com.torsadex.helper.Constants;

/**
 * Shows the limited warranty web page (Constants.LIMITED_WARRANTY_URL), opened from HelpFragment.
 */
public class LimitedWarranty extends WebPageActivity
{
    /**
     * The page's title and address are fixed here and passed to WebPageActivity.
     */
    public LimitedWarranty()
    {
        super(R.string.label_warranty, Constants.LIMITED_WARRANTY_URL);
    }
}
