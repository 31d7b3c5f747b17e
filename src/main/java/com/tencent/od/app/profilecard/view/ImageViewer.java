/*
 * Full-size photo viewer built from a ViewPager of PhotoItemView pages, a circle indicator and a
 * delete button. showPhotos supplies the URL list and the starting index. The adapter builds pages
 * from that list and caches each page view by position in pageViews, so a revisited position
 * reuses its view with the URL set again. Page selection keeps the indicator, currentIndex and the
 * shown page's attacher in step. The delete button hands the current page's URL to
 * OnDeletePhotoListener and leaves removing it to the listener.
 */
package com.tencent.od.app.profilecard.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.huayang.R;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.common.commonview.CircleIndicator;
import com.tencent.od.debug.ODViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewer extends RelativeLayout {

    public ImageView deleteButton;

    public interface OnDeletePhotoListener {
        void onDeletePhoto(String url);
    }

    private OnDeletePhotoListener deleteListener;

    public void setOnDeletePhotoListener(OnDeletePhotoListener listener) {
        deleteListener = listener;
    }

    public ImageViewer(Context context) {
        super(context);
        init(context);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private ODViewPager viewPager;
    private List<CharSequence> photoUrls;

    /**
     * Passed to a PhotoItemView only when the view is first created, so it has to be set before
     * pages exist. Cached pages keep the listener they were built with.
     */
    private PhotoViewAttacher.OnViewTapListener tapListener;

    CircleIndicator indicator;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.od_view_imageviewer, this);

        viewPager = (ODViewPager) findViewById(R.id.imageviewer_viewpager);
        // adapter and pageViews are field initializers, which Java runs after the super
        // constructor and before init, so a live adapter is attached here.
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // indicator is assigned at the end of init; this callback only runs after
                // construction, so it is set by then.
                indicator.setSelectedIndex(index);
                PhotoItemView view = (PhotoItemView) pageViews.get(index);
                if (null != view) {
                    // update refreshes the PhotoViewAttacher of the newly shown page, looked up in
                    // the pageViews cache.
                    view.attacher.update();
                }
                currentIndex = index;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewPager.setCurrentItem(currentIndex);

        deleteButton = (ImageView) findViewById(R.id.delete_photo_btn);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range check ignores clicks when the current page index lies outside the
                // list.
                if(photoUrls.size() > viewPager.getCurrentItem()) {
                    if(deleteListener != null) {
                        deleteListener.onDeletePhoto(photoUrls.get(viewPager.getCurrentItem()).toString());
                    }
                }
            }
        });

        indicator = (CircleIndicator) findViewById(R.id.index_indicator_view);
    }

    public void setTabListener(PhotoViewAttacher.OnViewTapListener listener) {
        tapListener = listener;
    }

    int currentIndex = 0;

    public final void showPhotos(int index, List<CharSequence> photos) {
        photoUrls = photos;
        // The adapter is notified before setCurrentItem so the pager knows the new page count.
        // Because getItemPosition returns POSITION_NONE, every page is rebuilt.
        adapter.notifyDataSetChanged();
        currentIndex = index;
        viewPager.setCurrentItem(currentIndex);
        indicator.setCircleCount(photoUrls.size());
        indicator.setSelectedIndex(currentIndex);
    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    private PhotoPagerAdapter adapter = new PhotoPagerAdapter();

    Map<Integer, View> pageViews = new HashMap<Integer, View>();

    private final class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoUrls == null ? 0 : photoUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoItemView view = (PhotoItemView) pageViews.get(position);
            if (null == view) {
                return;
            }
            // The view is detached but stays in pageViews, so instantiateItem can add the same
            // view again.
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoItemView view = (PhotoItemView) pageViews.get(position);
            if(null != view){
                // Both paths pass the URL through ThumbHelper.buildAvatarUrl with the same fixed
                // arguments, so a reused view picks up a changed list entry.
                view.setUrl(ThumbHelper.buildAvatarUrl(photoUrls.get(position).toString(), "qlove_pic", 340));
            }else {
                view = new PhotoItemView(getContext());
                view.setOnViewTabListener(tapListener);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                view.setUrl(ThumbHelper.buildAvatarUrl(photoUrls.get(position).toString(), "qlove_pic", 340));
                pageViews.put(position, view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
            // pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

}
