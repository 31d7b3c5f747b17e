/*
 * Shows a paged grid of faces from one catalog type, chosen by the "type" argument. The adapter
 * splits that type's faces into pages of 20 and builds one page fragment per page, giving each
 * page the shared faceListener. The ViewPager and the circle indicator are wired together once the
 * layout is inflated. The adapter is built in onCreate, so it exists before onCreateView attaches
 * it to the pager.
 */
package com.tencent.hy.module.hummer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.huayang.R;
import com.tencent.hy.common.widget.FaceInputListener;
import com.tencent.hy.common.widget.indicator.CirclePageIndicator;

public class SystemFacesFragment extends Fragment{

    public static interface FaceSelectionListener {
        public void onFaceSelected(FaceCatalog.EmoticonItem item);
        public void onSelectionCleared();
    }

    public static interface AttachListener {
        public void onAttached();
    }

    /**
     * Built on the child fragment manager; as a FragmentStatePagerAdapter it destroys page
     * fragments that are no longer needed and keeps their saved state.
     */
    private class FacePagerAdapter extends FragmentStatePagerAdapter {

        int type = 0;
        public FacePagerAdapter(FragmentManager fm, int type) {
            super(fm);
            this.type = type;
        }

        @Override
        public Fragment getItem(int position) {
            // 每页 20 个表情
            int from = position * 20;
            // to is clamped to the face count, so the last page can hold fewer faces: with 45
            // faces, page 2 covers 40 to 45.
            int to = (position * 20) + 20;
            if (to > FaceCatalog.getFaceCount(type)) {
                to = FaceCatalog.getFaceCount(type);
            }

            Fragment fragment = SFPageFragment.newInstance(from, to, type);
            ((SFPageFragment)fragment).setOnSFChooseListener(faceListener);

            return fragment;
        }

        @Override
        public int getCount() {
            // Ceiling division: 45 faces give (45 + 19) / 20 = 3 pages, and 0 faces give 0 pages.
            return (FaceCatalog.getFaceCount(type) + 20 - 1) / 20;
        }
    }

    ViewPager pager;

    CirclePageIndicator pageIndicator;

    /**
     * Passed to every page, so a selection on any page reaches this fragment's handler.
     */
    private FaceSelectionListener faceListener = new FaceSelectionHandler(this);

    public FaceInputListener faceInputListener;

    private AttachListener attachListener;

    FacePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int type = 0;
        Bundle args = getArguments();
        // Without a "type" argument, the faces of type 0 are shown.
        if (args != null && args.containsKey("type")) {
            type = args.getInt("type");
        }
        adapter = new FacePagerAdapter(getChildFragmentManager(), type);
     }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.system_face_choose, container, false);
        if (contentView != null) {
            pager = (ViewPager) contentView.findViewById(R.id.pager);
            pageIndicator = (CirclePageIndicator) contentView.findViewById(R.id.pager_indicator);
            // If either view is missing from the layout, the pager is left without an adapter.
            if (pager != null && pageIndicator != null) {
                pager.setAdapter(adapter);
                pageIndicator.setViewPager(pager);

                // Keeps one page on each side of the current page alive.
                pager.setOffscreenPageLimit(1);
            }
        }

        return contentView;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (attachListener != null) {
            attachListener.onAttached();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
