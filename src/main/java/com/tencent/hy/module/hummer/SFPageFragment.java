/*
 * Shows one page of faces as a grid: newInstance stores the from/to range and type in arguments,
 * onCreate reads them and takes that slice of the catalog list, and onCreateView attaches
 * FaceAdapter as both adapter and click handler. The grid has one cell more than the faces, the
 * last one being a delete button. Taps go to the listener given through setOnSFChooseListener, and
 * taps made before it is set are ignored.
 */
package com.tencent.hy.module.hummer;

import com.tencent.huayang.R;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;

import java.io.Serializable;
import java.util.List;

public class SFPageFragment extends Fragment implements Serializable
{
	private static final long serialVersionUID = 7887894539747578001L;

	private static final String TAG = "SFPageFrament";

	private int mFrom = 0;
	private int mTo = 0;
	private int mType = 0;

	private List<FaceCatalog.EmoticonItem> mFaces;
	private SystemFacesFragment.FaceSelectionListener mChooseListener;
	private GridView mGridView;

	public SFPageFragment()
	{
	}


	public void setOnSFChooseListener(SystemFacesFragment.FaceSelectionListener listener)
	{
		mChooseListener = listener;
	}
	
	public static SFPageFragment newInstance(int from, int to, int type)
	{
		SFPageFragment fragment = new SFPageFragment();

		// Range and type travel in the arguments so they survive the system recreating the
		// fragment.
		Bundle bundle = new Bundle();
		bundle.putInt("from", from);
		bundle.putInt("to", to);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger2.verbose(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		final int from = bundle.getInt("from");
		final int to = bundle.getInt("to");
		final int type = bundle.getInt("type");

		mFrom = from;
		mTo = to;
		mType = type;
		Logger2.error(TAG, "from: " + mFrom + ", to: " + mTo);
		// subList needs from <= to within the list size, or it throws; the result is a view backed
		// by the catalog list.
		mFaces = FaceCatalog.getFaceList(getActivity(), mType).subList(from, to);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger2.verbose(TAG, "onCreateView");
		
		// Inflating with a null parent means the layout root's own layout params are not applied.
		View rootView = inflater.inflate(R.layout.system_face_page, null);
		if(null == rootView)
			return rootView;

		mGridView = (GridView) rootView.findViewById(R.id.faces_list);
		if(null == mGridView)
			return rootView;

		FaceAdapter faceAdapter = new FaceAdapter(getActivity());

		mGridView.setAdapter(faceAdapter);
		mGridView.setOnItemClickListener(faceAdapter);
		return rootView;
	}

	private final class FaceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		Context context;

		public FaceAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public final int getCount()
		{
			// one extra cell for the delete button
			return mFaces.size() + 1;
		}

		@Override
		public final Object getItem(int position)
		{
			// The extra last position has no face and yields null.
			return position == mFaces.size() ? null : mFaces.get(position);
		}

		@Override
		public final long getItemId(int position)
		{
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup container)
		{
			ImageView imageView;
			if (convertView == null)
			{
				imageView = new ImageView(context);
				// Each new cell is a square of 35 dp converted to pixels; recycled cells keep
				// their earlier size.
				final int size = DensityUtils.dp2px(getContext(), 35.0f);
				imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			else
			{
				imageView = (ImageView) convertView;
			}

			// Background and image are set on every call because a recycled view may have shown
			// another cell.
			imageView.setBackgroundResource(R.drawable.smiley_item_bg_s);
			if (position == mFaces.size())
				imageView.setImageResource(R.drawable.del_btn);
			else
				imageView.setImageResource(((FaceCatalog.EmoticonItem) getItem(position)).resId);
			return imageView;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			SystemFacesFragment.FaceSelectionListener faceChooseListener = mChooseListener;
			if (faceChooseListener == null)
				return;
			// The delete cell sits at position mFaces.size(): on a 20-face page, position 20
			// clears and 0-19 select.
			if (position == mFaces.size())
				faceChooseListener.onSelectionCleared();
			else
				faceChooseListener.onFaceSelected((FaceCatalog.EmoticonItem) getItem(position));
		}
	}

}
