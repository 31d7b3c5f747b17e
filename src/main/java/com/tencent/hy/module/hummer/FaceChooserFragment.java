/*
 * Shows the faces of one catalog type as swipeable pages of 20, each page an SFPageFragment built
 * by the inner adapter. onCreate reads the optional "type" argument and creates the adapter, so it
 * has to run before onCreateView attaches that adapter to the pager and the circle indicator. Taps
 * on any page reach innerListener, which forwards a chosen face as listener.onResult and the
 * delete cell as listener.onCancel.
 */
package com.tencent.hy.module.hummer;

import com.tencent.huayang.R;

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

import com.tencent.hy.common.widget.ResultListener;
import com.tencent.hy.common.widget.indicator.CirclePageIndicator;

/**
 * 表情选择框
 * <p/>
 * 使用需知：通过参数 "type" 选择表情类型，参数忽略时为 0
 */
public final class FaceChooserFragment extends Fragment
{
	ViewPager pager;
	FacePagerAdapter pagerAdapter;
	CirclePageIndicator indicator;

	public ResultListener listener;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 读取表情类型参数
		Bundle bundle = this.getArguments();
		int type = 0;
		if (bundle != null && bundle.containsKey("type"))
			type = bundle.getInt("type");

		pagerAdapter = new FacePagerAdapter(getChildFragmentManager(), type);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.system_face_choose, container, false);
		if (null == rootView)
			return null;

		pager = (ViewPager) rootView.findViewById(R.id.pager);
		indicator = (CirclePageIndicator) rootView.findViewById(R.id.pager_indicator);
		// If the layout lacks either view, the root is returned without an adapter, so no pages
		// appear.
		if ((null == pager) || (null == indicator))
			return rootView;

		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);

		return rootView;
	}

	@Override
	public final void onResume()
	{
		super.onResume();
	}

	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	private FaceChooseListener innerListener = new FaceChooseListener()
	{
		@Override
		public final void onDelete()
		{
			// The delete cell maps to onCancel; nothing happens until a listener is set.
			if (listener != null)
			{
				listener.onCancel();
			}
		}

		@Override
		public final void onFaceChosen(FaceCatalog.EmoticonItem face)
		{
			if (listener != null)
				listener.onResult(face);
		}

	};

	private final class FacePagerAdapter extends FragmentStatePagerAdapter
	{
		int type = 0;

		public FacePagerAdapter(FragmentManager fragmentManager, int type)
		{
			super(fragmentManager);
			this.type = type;
		}

		@Override
		public final Fragment getItem(int pos)
		{
			int length = 20;
			int from = pos * length;
			// Clamps the last page: with 47 faces, page 2 gets from 40 to 47, a partial page of 7.
			int to = Math.min(from + length, FaceCatalog.getFaceCount(type));
			SFPageFragment pageFragment = SFPageFragment.newInstance(from, to, type);
			pageFragment.setOnSFChooseListener(innerListener);

			return pageFragment;
		}

		@Override
		public final int getCount()
		{
			int pkSize = 20; // 每页20个
			// Rounds up with integer division: 47 faces give (47 + 19) / 20 = 3 pages; zero faces
			// give 0 pages.
			int pkPage = (FaceCatalog.getFaceCount(type) + pkSize - 1) / pkSize; // 总页数

            return pkPage;
		}
	}

	public static interface FaceChooseListener
	{
		void onDelete();

		void onFaceChosen(FaceCatalog.EmoticonItem emoticonItem);
	}
}
