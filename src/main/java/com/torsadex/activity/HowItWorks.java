package com.torsadex.activity;

import com.torsadex.R;
import com.torsadex.helper.Constants;

/**
 * Shows the "how it works" page web page (Constants.HOW_IT_WORKS_URL), opened from HelpFragment.
 */
public class HowItWorks extends WebPageActivity
{
    /**
     * The page's title and address are fixed here and passed to WebPageActivity.
     */
    public HowItWorks()
    {
        super(R.string.label_how_it_works, Constants.HOW_IT_WORKS_URL);
    }
}
