/*
 * Shows a list of photo URLs passed in the intent, opening at a given index, and a tap on the view
 * acts as Back. When a current user exists, a delete from ImageViewer is sent through PhotoService
 * with that user's uid. deleteCallback then drops the deleted entries from urlList and either
 * refreshes the viewer or closes the activity when nothing is left.
 */
package com.tencent.od.app.profilecard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.od.app.profilecard.view.ImageViewer;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.usermgr.UserEditor;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends BaseActivity implements PhotoViewAttacher.OnViewTapListener
{
	private List<CharSequence> urlList; // 数据源
	private ImageViewer imageViewer;
	
	// 删除完成后的回调，移除已删除的图片
	private PhotoService.DeleteCallback deleteCallback = new PhotoService.DeleteCallback() {
		
		@Override
		public final void onDeleted(String[] photos) {
			if(photos != null && photos.length != 0){
				for(int i = 0; i < photos.length; i++){
					urlList.remove(photos[i]);
				}
				
				// The index is clamped to the shrunken list. For example, with 3 photos, viewing
				// index 2 and one deleted, the size becomes 2 and the viewer shows index 1.
				if(urlList.size() == 0){
					finish();
				}else{
					int currIndex = imageViewer.getCurrentIndex();
					if(currIndex >= urlList.size()){
						currIndex = urlList.size() - 1;
					}
					imageViewer.showPhotos(currIndex, urlList);
				}
			}
		}
		
	};

	// 删除图片所对应的userId
	private long userId;
	
	private Queue<String> pendingDeletes = new LinkedList<String>();
	
	// 是否显示删除按钮
	private boolean showDeleteButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.od_activity_photoview);
		
		imageViewer = (ImageViewer) findViewById(R.id.photo_imageviewer);
		imageViewer.setTabListener(this);
		Intent intent = getIntent();
		urlList = intent.getCharSequenceArrayListExtra("url_list");
		
		imageViewer.showPhotos(
			intent.getIntExtra("current_index", 0),
			urlList);
		
		imageViewer.setOnDeletePhotoListener(new ImageViewer.OnDeletePhotoListener() {
			@Override
			public final void onDeletePhoto(String photo) {
				// userId stays 0 when there is no current user, so in that case delete taps send
				// no request.
				if(userId <= 0)
					return;
					
				// 请求删除该图片
				ODFacade.getPlugin(PhotoService.class);
				PhotoService.deletePhoto(userId, photo, deleteCallback);
			}
			
		});

		showDeleteButton = false;
		// 从intent中拿到是否需要显示删除按钮的开关
		Intent pendingIntent = getIntent();
		if(pendingIntent != null){
			showDeleteButton = pendingIntent.getBooleanExtra("show_delete_btn", false);
		}

		// 拿到userId
		UserEditor user = KernelUtil.getCurrentUser();
		if (user != null)
			userId = user.getUid();

		// The button is hidden unless the intent sets show_delete_btn, but the delete listener is
		// registered either way.
		imageViewer.deleteButton.setVisibility(showDeleteButton? View.VISIBLE:View.GONE);
	}

	@Override
	public final void onViewTap(View view, float x, float y) {
		onBackPressed();
	}
	
}
