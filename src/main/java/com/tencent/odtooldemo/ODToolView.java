/*
 * Builds, entirely in code, a scrolling debug panel with two environment switches, read-only app
 * details and an editable host list. Each switch creates or removes a flag file through EnvFlags
 * and then notifies the registered listener. getSystemInfoData is the refresh path. It rereads
 * both flags, the package version and the signing-certificate MD5, reloads hostEntries from
 * HostStore, and pushes everything into the checkboxes, text rows and adapter. Host edits change
 * the shared hostEntries list and then call saveHosts, whose background task asks HostStore to
 * write hosts and, on success, refreshes the panel and resets the add form.
 */
package com.tencent.odtooldemo;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.odtooldem.models.AppInfo;
import com.tencent.odtooldem.models.HostEntry;
import com.tencent.odtooldemo.util.EnvFlags;
import com.tencent.odtooldemo.util.HostStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends ScrollView so that the whole panel scrolls as one column, including the host ListView,
 * which is sized to fit all its rows.
 */
public class ODToolView extends ScrollView {

	/**
	 * Padding and margins in pixels, shared by every row; getView doubles the vertical ones for
	 * host rows, 24 << 1 = 48.
	 */
	private static int padLeft = 24;
	private static int padRight = 24;
	private static int padTop = 24;
	private static int padBottom = 24;
	private static int colorGray = Color.DKGRAY;
	private static int textSize = 16;
	private static int colorWhite = Color.rgb(0xff, 0xff, 0xff); 
	private static int colorBackground = Color.rgb(0xf0, 0xf0, 0xf0);
	private static int colorBlack  = Color.rgb(0x0, 0x0, 0x0); 
	private static int colorBlue  = Color.rgb(0x1d, 0x1d, 0x65); 
	/**
	 * Translucent black with alpha 0x28 out of 0xff, painted as the background of host rows whose
	 * entry is marked commented.
	 */
	private static int colorSelected  = Color.argb(0x28, 0x0, 0x0, 0x0); 
	/**
	 * Lowercase hex alphabet, indexed by a nibble value from 0 to 15 in getSignatureHash.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	Context context;
	/**
	 * Receives onTestEnvChanged or onPayEnvChanged after each checkbox change; while it is null,
	 * the handlers skip the call.
	 */
	OnConfigurationChangedListener listener;
	private HostAdapter adapter;
	private ListView hostList;
	/**
	 * Shared by HostAdapter, the save and delete handlers and getSystemInfoData. getSystemInfoData
	 * replaces the list object, and the adapter reads this field on every call, so it sees the
	 * current list.
	 */
	List<HostEntry> hostEntries;
	/**
	 * These two flags mirror whether the two flag files existed when getSystemInfoData last ran,
	 * not the live checkbox state.
	 */
	public boolean testEnabled = false;
	private boolean payEnabled = false;
	private String hostAddress; 
	private AppInfo appInfo = new AppInfo();

	private LinearLayout container;

	private CheckBox testEnvCheck, payEnvCheck;

    EditText sourceInput;
    EditText destInput;
    EditText remarkInput;
    LinearLayout editPanel;
    TextView addEntryView;
	/**
	 * File names handed to EnvFlags; whether each file exists is the stored on/off state of its
	 * environment.
	 */
	String testFlagFile = "testhelper.tt";
	String payFlagFile = "testhelper.ps";
	
	private HostStore hostStore;
	TextView versionCodeText,versionNameText,signText,channelText;
	public void setChanelId(String channelId){
		channelText.setText(channelId);
	}
	/**
	 * Renders the number in decimal, e.g. 1001 becomes "1001". A later getSystemInfoData
	 * overwrites this text only when appInfo.channel is non-empty.
	 */
	public void setChanelId(int channelId){
		channelText.setText(channelId+"");
	}
	/**
	 * All three constructors do the same work: keep the context, start with an empty host list and
	 * build the views, which ends in a first getSystemInfoData call.
	 */
	public ODToolView(Context context) {
		super(context);
		this.context = context;
		hostEntries = new ArrayList<HostEntry>();
		initViews();
	}
	
	public ODToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		hostEntries = new ArrayList<HostEntry>();
		initViews();
	}
	
	public ODToolView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		hostEntries = new ArrayList<HostEntry>();
		initViews();
	}
	
	// initialize views
	private void initViews() {
		
		
		// Views are added to container from top to bottom: switch title, test switch, pay switch,
		// four info rows, host list title, host list, and an add panel whose hidden edit form the
		// add text toggles.
		hostStore = HostStore.getInstance();
		
		setBackgroundColor(colorBackground);
		
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		
		addView(container);
		
		// Section titles get a 24 px margin on every side; rows use lpNonInteractive, whose 2 px
		// top gap lets the gray background show as a separator.
		LinearLayout.LayoutParams lpInteractive = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpInteractive.setMargins(padLeft, padTop, padRight, padBottom);
		
		LinearLayout.LayoutParams lpNonInteractive = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpNonInteractive.setMargins(0, 2, 0, 0);
		
		// Zero width with weight 1 lets the label take all the space left after the wrap-content
		// value placed with lpRight.
		LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpLeft.weight = 1.0f;
		
		LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpRight.setMargins(padLeft, 0, 0, 0);
		
		LinearLayout.LayoutParams lpMatch = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		TextView envTitle = new TextView(context);
		envTitle.setText("切换环境");
		container.addView(envTitle, lpInteractive);
		
		LinearLayout testTool = new LinearLayout(context);
		testTool.setPadding(padLeft, padTop, padRight, padBottom);
		testTool.setOrientation(LinearLayout.HORIZONTAL);
		testTool.setBackgroundColor(colorWhite);
		{
			TextView testLabel = new TextView(context);
			testLabel.setText("测试环境");
			testLabel.setTextColor(colorBlack);
			testLabel.setTextSize(textSize);
			
			testEnvCheck = new CheckBox(context);
			// setChecked in getSystemInfoData also fires this listener when the stored flag
			// differs from the box. For example, a flag already present at startup checks the box,
			// recreates the flag, shows the toast and refreshes once more. The nested refresh
			// finds the box already checked, so it stops there.
			testEnvCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton replyFeatureButton, boolean checked) {
					if (checked) {
						try {
							EnvFlags.createFlag(testFlagFile);
							Toast.makeText(context, "测试环境", Toast.LENGTH_SHORT).show();
							getSystemInfoData();
						} catch (IOException e) {
							Toast.makeText(context, "测试环境，原因：" + e.toString(), Toast.LENGTH_SHORT).show();
						}
						
					} else {
						EnvFlags.removeFlag(testFlagFile);
						Toast.makeText(context, "线上环境", Toast.LENGTH_SHORT).show();
						getSystemInfoData();
					}
					
					// Runs even when createFlag threw, so a listener may be told of a change whose
					// flag file was not created.
					if (listener!=null) {
						listener.onTestEnvChanged();
					}
				}
			});
			
			
			testTool.addView(testLabel, lpLeft);
			testTool.addView(testEnvCheck);
		}
		container.addView(testTool, lpNonInteractive);
		
		LinearLayout payTool = new LinearLayout(context);
		payTool.setPadding(padLeft, padTop, padRight, padBottom);
		payTool.setOrientation(LinearLayout.HORIZONTAL);
		payTool.setBackgroundColor(colorWhite);
		{
			TextView payLabel = new TextView(context);
			payLabel.setText("支付沙箱");
			payLabel.setTextColor(colorBlack);
			payLabel.setTextSize(textSize);
			
			payEnvCheck = new CheckBox(context);
			// Unlike the test switch, this handler does not call getSystemInfoData, so payEnabled
			// keeps its last read value until the next refresh.
			payEnvCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton replyFeatureButton, boolean checked) {
					if (checked) {
						try {
							EnvFlags.createFlag(payFlagFile);
							Toast.makeText(context, "进入支付沙箱环境", Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							Toast.makeText(context, "支付沙箱环境切换失败，原因：" + e.toString(), Toast.LENGTH_SHORT).show();
						}
						
					} else {
						EnvFlags.removeFlag(payFlagFile);
						Toast.makeText(context, "退出支付沙箱环境", Toast.LENGTH_SHORT).show();
					}
					
					if (listener!=null) {
						listener.onPayEnvChanged();
					}
				}
			});
			
			
			payTool.addView(payLabel, lpLeft);
			payTool.addView(payEnvCheck);
		}
		container.addView(payTool, lpNonInteractive);
		{
			TextView appInfoTextView = new TextView(context);
			appInfoTextView.setText("App信息");
			container.addView(appInfoTextView, lpInteractive);
			LinearLayout versonCodeTool = new LinearLayout(context);
			// Info rows get 16 px more vertical padding than the switch rows, 24 + 16 = 40.
			versonCodeTool.setPadding(padLeft, padTop + 16, padRight, padBottom + 16);
			versonCodeTool.setOrientation(LinearLayout.HORIZONTAL);
			versonCodeTool.setBackgroundColor(colorWhite);
			{
				TextView label = new TextView(context);
				label.setText("版本号");
				label.setTextColor(colorBlack);
				label.setTextSize(textSize);
				versonCodeTool.addView(label, lpLeft);
				
				versionCodeText = new TextView(context);
				versionCodeText.setText("----");
				versionCodeText.setTextColor(colorGray);
				versionCodeText.setTextSize(textSize);
				versonCodeTool.addView(versionCodeText, lpRight);
				
			}
			versonCodeTool.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					// Copies only on API levels above 11; returning false leaves the long click
					// unconsumed.
					if (android.os.Build.VERSION.SDK_INT > 11) {
						ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("simple text",versionCodeText.getText());
						clipboard.setPrimaryClip(clip);
						Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
			container.addView(versonCodeTool, lpNonInteractive);
		}
		{
			LinearLayout versonNameTool = new LinearLayout(context);
			versonNameTool.setPadding(padLeft, padTop + 16, padRight, padBottom + 16);
			versonNameTool.setOrientation(LinearLayout.HORIZONTAL);
			versonNameTool.setBackgroundColor(colorWhite);
			{
				TextView label = new TextView(context);
				label.setText("版本名");
				label.setTextColor(colorBlack);
				label.setTextSize(textSize);
				versonNameTool.addView(label, lpLeft);
				
				versionNameText = new TextView(context);
				versionNameText.setText("----");
				versionNameText.setTextColor(colorGray);
				versionNameText.setTextSize(textSize);
				versonNameTool.addView(versionNameText, lpRight);
				
			}
			versonNameTool.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					if (android.os.Build.VERSION.SDK_INT > 11) {
						ClipboardManager clipboard = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("simple text",
								versionNameText.getText());
						clipboard.setPrimaryClip(clip);
						Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT)
								.show();

					}
					return false;
				}
			});
			
			container.addView(versonNameTool, lpNonInteractive);
		}
		{
			LinearLayout signTool = new LinearLayout(context);
			signTool.setPadding(padLeft, padTop + 16, padRight, padBottom + 16);
			signTool.setOrientation(LinearLayout.HORIZONTAL);
			signTool.setBackgroundColor(colorWhite);
			{
				TextView label = new TextView(context);
				label.setText("签名");
				label.setTextColor(colorBlack);
				label.setTextSize(textSize);
				signTool.addView(label, lpLeft);
				
				signText = new TextView(context);
				signText.setText("----");
				signText.setTextColor(colorGray);
				signText.setTextSize(textSize);
				signTool.addView(signText, lpRight);
				
			}
			// Copies the 32-character hex digest shown in the row, or the placeholder if none was
			// read.
			signTool.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					if (android.os.Build.VERSION.SDK_INT > 11) {
						ClipboardManager clipboard = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("simple text",
								signText.getText());
						clipboard.setPrimaryClip(clip);
						Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT)
								.show();

					}
					return false;
				}
			});
			container.addView(signTool, lpNonInteractive);
		}
		
		{
			LinearLayout channelTool = new LinearLayout(context);
			channelTool.setPadding(padLeft, padTop + 16, padRight, padBottom + 16);
			channelTool.setOrientation(LinearLayout.HORIZONTAL);
			channelTool.setBackgroundColor(colorWhite);
			{
				TextView label = new TextView(context);
				label.setText("渠道");
				label.setTextColor(colorBlack);
				label.setTextSize(textSize);
				channelTool.addView(label, lpLeft);
				
				channelText = new TextView(context);
				channelText.setText("----");
				channelText.setTextColor(colorGray);
				channelText.setTextSize(textSize);
				channelTool.addView(channelText, lpRight);
				
			}
			// The copied channel text is whatever setChanelId or getSystemInfoData last set,
			// otherwise the placeholder.
			channelTool.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					if (android.os.Build.VERSION.SDK_INT > 11) {
						ClipboardManager clipboard = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("simple text",
								channelText.getText());
						clipboard.setPrimaryClip(clip);
						Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT)
								.show();

					}
					return false;
				}
			});
			container.addView(channelTool, lpNonInteractive);
		}
		
		TextView hostHelper = new TextView(context);
		hostHelper.setText("Host助手");
		container.addView(hostHelper, lpInteractive);
		
		// The ListView sits inside this ScrollView, so its height is fixed by
		// setListViewHeightBasedOnChildren after each reload rather than the list scrolling by
		// itself.
		hostList = new ListView(context);
		adapter = new HostAdapter();
		hostList.setAdapter(adapter);
		
		container.addView(hostList, lpMatch);
		// hostEntries is still the empty list from the constructor here; the height is recomputed
		// after getSystemInfoData loads the hosts.
		setListViewHeightBasedOnChildren(hostList);
		
		LinearLayout addEntryPanel = new LinearLayout(context);
		addEntryPanel.setPadding(padLeft, padTop, padRight, padBottom);
		addEntryPanel.setOrientation(LinearLayout.VERTICAL);
		addEntryPanel.setBackgroundColor(colorWhite);
		{
			addEntryView = new TextView(context);
			addEntryView.setPadding(padLeft, padTop, padRight, padBottom);
			addEntryView.setText("+ 增加一个条目");
			addEntryView.setTextSize(16);
			addEntryView.setTextColor(colorBlue);
			
			addEntryPanel.addView(addEntryView);
			
		}
		container.addView(addEntryPanel, lpNonInteractive);
				
		// The form starts hidden; clicking addEntryView swaps it in, and the cancel and
		// successful-save paths swap it back out.
		editPanel = new LinearLayout(context);
		editPanel.setOrientation(LinearLayout.VERTICAL);
		editPanel.setVisibility(View.GONE);
		// Making the panel focusable and letting it take focus before its descendants lets the
		// panel hold focus itself instead of the first EditText.
		editPanel.setFocusableInTouchMode(true);
		editPanel.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		editPanel.requestFocus();
		Button saveBtn;
		Button cancleBtn;
		{
			LinearLayout.LayoutParams leFill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			sourceInput = new EditText(context);
			sourceInput.setHint("resource IP/Host");
			sourceInput.setTextSize(16);
			editPanel.addView(sourceInput, leFill);
			
			destInput = new EditText(context);
			destInput.setHint("dest IP/Host");
			destInput.setTextSize(16);
			// leFill is one shared object added to every form child, so this top margin applies to
			// the source field too, as well as to the views after it.
			leFill.setMargins(0, padTop, 0, 0);
			editPanel.addView(destInput, leFill);
			
			remarkInput = new EditText(context);
			remarkInput.setHint("备注(可空)");
			remarkInput.setTextSize(16);
			editPanel.addView(remarkInput, leFill);
			
			LinearLayout panelBtnPanel = new LinearLayout(context);
			panelBtnPanel.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams leb = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			leb.weight = 1.0f;
			saveBtn = new Button(context);
			saveBtn.setText("保存");
			saveBtn.setTextSize(14);
			cancleBtn = new Button(context);
			cancleBtn.setText("取消");
			cancleBtn.setTextSize(14);
			
			panelBtnPanel.addView(saveBtn, leb);
			panelBtnPanel.addView(cancleBtn, leb);
			editPanel.addView(panelBtnPanel, leFill);
		}
		
		addEntryView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				editPanel.setVisibility(View.VISIBLE);
				addEntryView.setVisibility(View.GONE);
				
			}
		});
		
		cancleBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Only the source and destination fields count as unfinished edits. Text in the
				// remark field alone closes the form without asking and leaves that text in place.
				final String source = sourceInput.getText().toString();
				final String dest = destInput.getText().toString();
				if (!source.equals("") || !dest.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage("还有未完成的编辑,确认放弃保存吗?");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int i) {
									di.dismiss();
									
									editPanel.setVisibility(View.GONE);
									addEntryView.setVisibility(View.VISIBLE);
									sourceInput.setText("");
									destInput.setText("");
									remarkInput.setText("");
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di, int i) {
									di.dismiss();
								}
							});
					builder.create().show();
				} else {
					editPanel.setVisibility(View.GONE);
					addEntryView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		saveBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String source = sourceInput.getText().toString();
				String dest = destInput.getText().toString();
				
				// Both hosts are required but are checked only for being empty, so a single space
				// passes; the remark may be empty.
				if (source.equals("") || dest.equals("")) {
					Toast.makeText(context, "请填入完整的信息", Toast.LENGTH_SHORT).show();
					
				} else {
					String remark = remarkInput.getText().toString();
					// New entries start uncommented; contains relies on HostEntry equality to
					// reject duplicates.
					HostEntry entry = new HostEntry(source, dest, false, remark);
					if (hostEntries.contains(entry)) {
						Toast.makeText(context, "增加失败，条目已存在", Toast.LENGTH_SHORT).show();
						
					} else {
						// The form stays open here. It is hidden and cleared only in
						// ApplyHostsTask.onPostExecute after a successful write, so after a
						// failure or a duplicate the typed text remains for another try.
						hostEntries.add(entry);
						saveHosts();
						
					}
					
				}
				
			}
		});
		
		addEntryPanel.addView(editPanel);
		
		// The first refresh runs last because it needs every view field, including the checkboxes,
		// info texts, hostList and adapter, to be assigned already.
		getSystemInfoData();
	}
	
	/**
	 * Runs HostStore.writeHosts off the main thread behind a progress dialog; only a successful
	 * write refreshes the view and resets the add form.
	 */
	final class ApplyHostsTask extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog progressDialog = new ProgressDialog(context);

		@Override
		protected void onPreExecute() {

			progressDialog.show();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return applyHosts();

		}

		/**
		 * Any exception from writeHosts is reported as failure, the same as a false return.
		 */
		private Boolean applyHosts() {
			boolean success;
			try {
				success = hostStore.writeHosts(context);

			} catch (Exception e) {
				success = false;
			}
			return success;

		}

		/**
		 * On failure the toast points to root permission and the host list is not reloaded, so
		 * hostEntries keeps the in-memory edit that failed to write.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if (result) {
				Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
				getSystemInfoData();
				
				editPanel.setVisibility(View.GONE);
				addEntryView.setVisibility(View.VISIBLE);
				sourceInput.setText("");
				destInput.setText("");
				remarkInput.setText("");

			} else {
				Toast.makeText(context, "操作失败,请检查root权限", Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * Refresh entry point, used at startup, after a test switch change and after each successful
	 * host write; it can reenter itself through the test checkbox listener.
	 */
	final void getSystemInfoData() {
		testEnabled = EnvFlags.hasFlag(testFlagFile);
		payEnabled = EnvFlags.hasFlag(payFlagFile);
		
		
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			appInfo.versionName = packageInfo.versionName;
			// versionCode is an int stored as text, e.g. 12 becomes "12".
			appInfo.versionCode = packageInfo.versionCode+ "";
			appInfo.signature = getSignatureHash(context);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the previous appInfo values stay and the rows keep their old
			// text.
			Log.e("TestHelperView", "Exception:" + e.toString());
		}
		// Replaces the list object with a fresh load. The height is recomputed from it before
		// notifyDataSetChanged, which works because the adapter reads hostEntries directly.
		hostEntries = hostStore.loadHosts(true);
		setListViewHeightBasedOnChildren(hostList);
		
		testEnvCheck.setChecked(testEnabled);
		payEnvCheck.setChecked(payEnabled);
		
		// Each row is updated only for a non-null, non-empty value, so the "----" placeholder or
		// earlier text survives a missing one; this method never sets appInfo.channel.
		if (null!=appInfo.versionCode&&appInfo.versionCode.equals("")==false) {
			versionCodeText.setText(appInfo.versionCode);
		}
		if (null!=appInfo.versionName&&appInfo.versionName.equals("")==false) {
			versionNameText.setText(appInfo.versionName);
		}
		if (null!=appInfo.channel&&appInfo.channel.equals("")==false) {
			channelText.setText(appInfo.channel);
		}
		if (null!=appInfo.signature&&appInfo.signature.equals("")==false) {
			signText.setText(appInfo.signature);
		}
		adapter.notifyDataSetChanged();
		
	}
	
	 /**
	  * Returns the lowercase hex MD5 of the first signing certificate, e.g. 16 digest bytes become
	  * 32 characters. If anything in the lookup or hashing throws, including a null digest, it
	  * returns an empty string instead.
	  */
	 private static String getSignatureHash( Context context) {
	        try {
	            byte[] byteStr = md5(
	                    context.getApplicationContext().getPackageManager().
	                            getPackageInfo(context.getApplicationContext().getPackageName(),
	                                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
	            // Capacity is two characters per byte, computed as length << 1.
	            StringBuilder hex = new StringBuilder(byteStr.length << 1);
	            for (int i = 0; i < byteStr.length; ++i) {
	                // Masking before the shift keeps negative bytes in range: byte 0xFA (-6) gives
	                // (0xFA & 0xf0) >>> 4 = 15, which is 'f', and 0xFA & 0xf = 10, which is 'a'.
	                hex.append(HEX_DIGITS[(byteStr[i] & 0xf0) >>> 4]);
	                hex.append(HEX_DIGITS[byteStr[i] & 0xf]);
	            }
	            return hex.toString();
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        return "";
	    }

	 /**
	  * Returns null if the runtime lacks MD5; getSignatureHash then fails on the null array and
	  * falls back to an empty string.
	  */
	 private static byte[] md5( byte[] data ) {
	        byte s[] = null;
	        try {
	            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	            digest.update(data);
	            s = digest.digest();
	        } catch (java.security.NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        }
	        return s;
	    }
	
	/**
	 * Builds a new task on each call, since an AsyncTask instance can be executed only once.
	 */
	final void saveHosts() {
		ApplyHostsTask task = new ApplyHostsTask();
		task.execute();
	}
	
	/**
	 * Callbacks fired after the test or pay checkbox changes, whether or not the flag file update
	 * succeeded.
	 */
	public interface OnConfigurationChangedListener {
		void onTestEnvChanged();
		void onPayEnvChanged();
	}
	
	// holds the text views of one host row
	static final class ViewHolder {
		TextView noteView;
		TextView nameView;
		TextView ipView;
		/**
		 * Position most recently bound to this recycled row, read by the long-click menu to find
		 * its entry.
		 */
		int position;
	}
	
	private final class HostAdapter extends BaseAdapter {
		
		/**
		 * Counts the current hostEntries list, so any reassignment or edit shows up after
		 * notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return hostEntries.size();
		}

		@Override
		public Object getItem(int position) {
			return hostEntries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a row view only when no recycled one is passed in, keeping its three text views
		 * in a ViewHolder tag. Every call then rebinds the text, note visibility and background
		 * from the entry at position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
            final ViewHolder holder;
            final TextView nameView;
			final TextView ipView;
			final TextView noteView;

			if (convertView == null) {
				LinearLayout convertView2 = new LinearLayout(context);
				convertView2.setOrientation(LinearLayout.VERTICAL);
				convertView2.setBackgroundColor(colorWhite);
				convertView2.setPadding(padLeft, padTop << 1, padRight, padBottom << 1);
				{
					LinearLayout l = new LinearLayout(context);
					l.setOrientation(LinearLayout.HORIZONTAL);
					convertView2.addView(l);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.weight = 0.5f;
					
					nameView = new TextView(context);
					nameView.setSingleLine(true);
					nameView.setTextColor(colorBlack);
					nameView.setTextSize(16);
					// These placeholder texts are replaced by the bind step below before the row
					// is returned.
					nameView.setText("LocalHost");
					
					LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					ls.weight = 0.5f;
					
					ipView = new TextView(context);
					ipView.setSingleLine(true);
					ipView.setTextSize(16);
					ipView.setText("127.0.0.1");
					
					noteView = new TextView(context);
					noteView.setSingleLine(true);
					noteView.setTextSize(16);
					noteView.setTextColor(colorGray);
					noteView.setVisibility(View.GONE);
					
					l.addView(nameView, lp);
					l.addView(ipView, ls);
					convertView2.addView(noteView);
					convertView = convertView2;
					
					// The listener is attached only when the row view is first built, and it
					// reads the position last bound to the row from its holder.
					convertView2.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View arg0) {
							// The entry is captured when the menu opens, so the delete and comment
							// actions act on that object even if the row is rebound meanwhile.
							final HostEntry entry = hostEntries.get(((ViewHolder) arg0.getTag()).position);
							String[] menuItems = new String[2];
							menuItems[0] = "删除";
							if (entry.commented) {
								menuItems[1] = "取消注释";
								
							} else {
								menuItems[1] = "注释";
								
							}
							
							AlertDialog.Builder menuBuilder = new AlertDialog.Builder(context);
							menuBuilder.setTitle("选项");
							menuBuilder.setItems(menuItems, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface di, int index) {
									
									switch (index) {
									case 0:
										di.dismiss();
										AlertDialog.Builder builder = new AlertDialog.Builder(context);
										builder.setTitle("提示");
										builder.setMessage("确认删除吗?");
										builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface di, int i) {
												// remove matches by HostEntry equality; saveHosts
												// persists the change, and its success path reloads
												// the list.
												hostEntries.remove(entry);
												saveHosts();
												di.dismiss();
											}
										});
										builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface di, int i) {
												di.dismiss();
											}
										});
										builder.create().show();
										break;
										
									case 1:
										di.dismiss();
										// Toggles the flag in place on the shared entry object
										// before writing.
										if (entry.commented) {
											entry.commented = false;
											
										} else {
											entry.commented = true;
											
										}
										saveHosts();
										break;
										
									default:
										break;
									}
								}
							});
							menuBuilder.create().show();
							
							return false;
						}
					});

				}
				
	            holder = new ViewHolder();
	            holder.nameView = nameView;
	            holder.ipView = ipView;
	            holder.noteView = noteView;
	            convertView.setTag(holder);
	            
			} else {
	            holder = (ViewHolder) convertView.getTag();
	        }
			
			holder.position = position;
			holder.nameView.setText(hostEntries.get(position).source);
			holder.ipView.setText(hostEntries.get(position).dest);
			// The note line shows only for a remark containing non-whitespace text, so "  " hides
			// it; the else branch also hides a note left visible by a recycled row.
			if (hostEntries.get(position).remark!=null&&!hostEntries.get(position).remark.trim().equals("")) {
				holder.noteView.setText("备注:"+hostEntries.get(position).remark);
				holder.noteView.setVisibility(View.VISIBLE);
			} else {
				holder.noteView.setVisibility(View.GONE);
			}
			// The background is set in both branches because rows are recycled across entries.
			if (hostEntries.get(position).commented) {
				convertView.setBackgroundColor(colorSelected);
			} else {
				convertView.setBackgroundColor(colorWhite);
			}
			
			return convertView;
		}
	}

	public String getHostAddress() {
		return hostAddress;
	}

	/**
	 * Returns the live appInfo object that getSystemInfoData keeps updating, not a snapshot.
	 */
	public AppInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * Replaces any earlier listener. It is not called during the startup refresh, because the
	 * constructor runs before a listener can be set.
	 */
	public void setOnConfigurationChangedListener(
			OnConfigurationChangedListener listener) {
		this.listener = listener;
	}
	
    /**
     * Sums the height of a freshly built view for each row, measured unconstrained, plus one
     * divider between each pair of rows; e.g. three 100 px rows with 2 px dividers give 300 + 2 *
     * 2 = 304.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null) {
            return;
        }
        
        int totalHeight = 0;
        for (int i = 0, count = listAdapter.getCount(); i<count ; i++) {
            // Passing null makes the adapter build a new row view for each item, used only for
            // measuring.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); 
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight 
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
