/*
 * Shows a four-page swipeable walkthrough with the same layout on each page. onCreate loads the
 * layout, initView looks up the pager and builds its pages, and then fonts are changed across the
 * view tree. Each page is inflated up front from one shared item layout and given its own image.
 * Its exit image is wired to finish the activity. WelcomePagerAdapter then hands out those
 * prebuilt views by position, so paging only attaches and detaches them.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

import java.util.ArrayList;
import java.util.List;

public class FirstHomePage  extends BaseActivity {

    RelativeLayout rl;

    ViewPager Pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firsthomepage);
        initView();
        // Runs after initView, so the views found and set up there are already in place.
        FontManager.changeFonts(getRootView());
    }

    public void initView() {
        Pager = (ViewPager)findViewById(R.id.viewpager_welcome);
        rl = (RelativeLayout)findViewById(R.id.rl);
        initViewPager();
    }

    private void initViewPager() {
        // The order of the adds sets the page order: view0 is the first page shown and view3 the
        // last. The adapter's count is this list's size, four.
        List<View> mListViews = new ArrayList<>();
        LinearLayout view0 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_firsthomepage_viewpager_item, null);
        ImageView img0 = (ImageView) view0.findViewById(R.id.img_jiaocheng);
        ImageView img_exit = (ImageView) view0.findViewById(R.id.img_exit);
        // Each page gets its own exit listener, so the walkthrough can be closed from any page,
        // not only from the last one.
        img_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();

            }
        });
        img0.setImageResource(R.mipmap.first_homepage0);
        mListViews.add(view0);

        LinearLayout view1 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_firsthomepage_viewpager_item, null);
        ImageView img1 = (ImageView) view1.findViewById(R.id.img_jiaocheng);
        img1.setImageResource(R.mipmap.first_homepage1);
        ImageView img_exit1 = (ImageView) view1.findViewById(R.id.img_exit);
        img_exit1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();

            }
        });
        mListViews.add(view1);

        LinearLayout view2 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_firsthomepage_viewpager_item, null);
        ImageView img2 = (ImageView) view2.findViewById(R.id.img_jiaocheng);
        img2.setImageResource(R.mipmap.first_homepage2);
        ImageView img_exit2 = (ImageView) view2.findViewById(R.id.img_exit);
        img_exit2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();

            }
        });
        mListViews.add(view2);

        LinearLayout view3 = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_firsthomepage_viewpager_item, null);
        ImageView img3 = (ImageView) view3.findViewById(R.id.img_jiaocheng);
        img3.setImageResource(R.mipmap.first_homepage3);
        ImageView img_exit3 = (ImageView) view3.findViewById(R.id.img_exit);
        img_exit3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        mListViews.add(view3);
        // The adapter keeps this list and serves from it; the pages are built once here and never
        // rebuilt.
        WelcomePagerAdapter mPagerAdapter = new WelcomePagerAdapter(mListViews);
        Pager.setAdapter(mPagerAdapter);
    }
    /**
     * Works on the fixed list it is given. Pages are never created or thrown away here, only
     * attached to and removed from the pager as it moves through them.
     */
    public class WelcomePagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public WelcomePagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view for this position from the container, but it stays in mListViews,
            // so instantiateItem can attach it again later.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt page and returns that same view as the page key; isViewFromObject
            // depends on this.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Reference equality works because the key that instantiateItem returns is the page
            // view itself.
            return arg0 == arg1;
        }
    }



}
