/*
 * Pages a ViewPager through three fixed welcome layouts. instantiateItem inflates the layout for
 * the page index and adds it to the container, and destroyItem removes it again. Because the page
 * key returned is the view itself, isViewFromObject is a plain identity check.
 */
package com.torsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torsadex.R;
import com.torsadex.activity.WelcomeScreen;

public class WelcomeScreenAdapter extends PagerAdapter  {

     /**
      * Page order follows this array, and getCount returns its length, so adding a layout here
      * adds a page.
      */
     private int[] layouts={R.layout.welcome_screen_one,
             R.layout.welcome_screen_two,
             R.layout.welcome_screen_three};

    private WelcomeScreen context;

    public WelcomeScreenAdapter(WelcomeScreen context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the next line adds the view itself, as PagerAdapter
        // expects.
        View view=layoutInflater.inflate(layouts[position],container,false);
        container.addView(view);

        return view;
    }

    @Override
    public int getCount() {
        return layouts.length;
    }

    @Override
    public void destroyItem( ViewGroup container, int position, Object object) {

        View view=(View)object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject( View view, Object object) {
        return view==object;
    }
}
