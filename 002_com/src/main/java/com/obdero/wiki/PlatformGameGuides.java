/*
 * Full-screen landscape activity that shows a web page in a GuidesWebView, using the URL from the
 * "URL" intent extra. onCreate inflates the layout, adds a centered progress bar that starts
 * hidden, and passes it with the URL to initWebView. Back first steps through web history; when
 * there is none, two presses within two seconds close the activity.
 */
package com.obdero.wiki;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdero.swordfun.version360.R;

public class PlatformGameGuides extends Activity {

	private PlatformGameGuides mGuidesActivity;
	
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private TextView mTextView;
	private GuidesWebView mGuides;
	
	/**
	 * Static, so all instances share it; each onCreate overwrites it with this intent's extra,
	 * which is null when the extra is absent.
	 */
	private static String mUrl = null;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mUrl = getIntent().getStringExtra("URL");

		mGuidesActivity = PlatformGameGuides.this;

		mProgressBar = new ProgressBar(mGuidesActivity, null, android.R.attr.progressBarStyleLarge);
		mProgressBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT takes effect because the bar is added to the RelativeLayout root below.
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(param);

		LayoutInflater inflater = (LayoutInflater) mGuidesActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.game_guides, null);
		// The cast requires the root of game_guides to be a RelativeLayout; otherwise it throws
		// ClassCastException.
		RelativeLayout containerLayout = (RelativeLayout) v;
		containerLayout.addView(mProgressBar);

		setContentView(v);
		
		mTextView = (TextView)findViewById(R.id.guides_title_text);
		mTextView.setText(com.obdero.platform.R.string.app_name);
		mImageView = (ImageView)findViewById(R.id.guides_title_exit);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGuidesActivity.finish();
			}
		});
		
		mGuides = (GuidesWebView) findViewById(R.id.guides_webview);
		mGuides.initWebView(mProgressBar, mUrl);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		// Web history is checked first, so the exit logic below runs only when the page cannot go
		// back.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mGuides.canGoBack()) {
			mGuides.goBack();
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// a second back press within two seconds closes the guides
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(mGuidesActivity, "再按一次返回键，回到游戏", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
				handled = true;
			} else {
				mGuidesActivity.finish();
				handled = true;
			}
		} else {
			// Keys other than back keep the default Activity behaviour.
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
}
