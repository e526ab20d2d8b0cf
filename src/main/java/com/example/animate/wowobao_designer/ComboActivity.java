/*
 * Shows one fixed web page in a WebView and keeps every link the page opens inside that same view.
 * The back image and the Back key both close the screen, and the Back key also reports RESULT_OK
 * to the caller.
 */
package com.example.animate.wowobao_designer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class ComboActivity extends FragmentActivity
{
	WebView webView;
	ImageView webfan;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combo_layout);
		findviewById();
		String helpurl="http://www.appserver.example/about/about2016.html";
		webView.loadUrl(helpurl);
		
		// 使JavaScript生效
        webView.getSettings().setJavaScriptEnabled(true); 
        // 滚动条覆盖在内容区域内
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        webView.setWebViewClient(new WebViewClient()
		{
			// 所有链接跳转会走此方法
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loading the link here and returning true keeps navigation inside this WebView
				// rather than handing the URL to another app.
				view.loadUrl(url);
				return true;
			}
		});

        webfan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void findviewById()
	{
		webfan = (ImageView) findViewById(R.id.fanhui);
		webView = (WebView) findViewById(R.id.webview);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts, so holding Back does not fire again while the screen is
        // closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    setResult(RESULT_OK);
		finish();
	    return true;
        }
        // Keys other than Back are not passed to the superclass and are reported as unhandled.
        return false;
    }

}
