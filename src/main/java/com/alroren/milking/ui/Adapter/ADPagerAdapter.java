/*
 * Serves a ready-made list of views as ViewPager pages, adding each view to the pager when it is
 * shown and removing it when the pager drops it; no views are created here.
 */
package com.alroren.milking.ui.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ADPagerAdapter extends PagerAdapter {
	 private List<View> views;
	
     public ADPagerAdapter(List<View> views) {
         this.views = views;
     }
     @Override
     public void destroyItem(ViewGroup container, int position, Object object) {
         container.removeView(views.get(position));
     }
 
     @Override
     public int getCount() {
         return views.size();
     }
 
     @Override
     public boolean isViewFromObject(View view, Object object) {
         return view == object;
     }
 
     @Override
     public Object instantiateItem(ViewGroup container, int position) {
         // The view itself is returned as the page key, which is why isViewFromObject can compare
         // by identity.
         container.addView(views.get(position));
         return views.get(position);
     }
}
