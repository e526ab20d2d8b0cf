/*
 * Shows one image full screen and closes on a tap anywhere in the root layout. The image comes
 * from the "img" extra; an empty value shows the default mipmap, and any other value is loaded
 * asynchronously as a path.
 */
package com.example.wowobao_designer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.animate.wowobao_designer.R;
import com.example.wowobao.news.AsyncTaskImageLoad;

public class BoostActivity extends FragmentActivity{
	ImageView boost;
	LinearLayout allboost;
	String pathname;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boost_layout);
		boost = (ImageView) findViewById(R.id.boost);
		allboost = (LinearLayout) findViewById(R.id.allboost);
		// The "img" extra must be present. getStringExtra returns null without it, and equals
		// would then throw.
		if(getIntent().getStringExtra("img").equals("")){
			boost.setImageResource(R.mipmap.taotou);
		}else{
			LoadImage(boost, getIntent().getStringExtra("img"));
		}
		allboost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BoostActivity.this.finish();
				
			}
		});
	}
	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}
}
