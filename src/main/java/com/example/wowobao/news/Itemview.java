/*
 * Shows one news item in a WebView and lets the user share it. The item id from the "keke" bundle
 * builds the first page URL, held in ss. The chrome client copies each page title into the header
 * and into mtitle. On every page start, a background thread fetches ss again with Jsoup and fills
 * jianjie and imgUrl. The share button hands those fields to OnekeyShare. Because the title and
 * the scrape arrive asynchronously, a share tapped early can carry null values.
 */
package com.example.wowobao.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.example.animate.wowobao_designer.R;
import com.example.onekeyshare.OnekeyShare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("SetJavaScriptEnabled")
public class Itemview extends Activity{
	public  WebView webView;
	private ImageView fanhui;
	String id;
	String url;
	public TextView zixiu;
	String ss;
	private ImageView imageView;
    public String mtitle;
    public String imgUrl;
    public String jianjie;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemlayout);
        ShareSDK.initSDK(this);
		// The "keke" bundle must be in the intent; getBundleExtra returns null without it, and
		// bundle.get would then throw.
		Bundle bundle = getIntent().getBundleExtra("keke");
		id = (String) bundle.get("id");
		url = (String) bundle.get("url");
		
		System.out.println(url);
		// ss always holds the current page URL. It starts at the item's show endpoint, is replaced
		// by each link followed inside the WebView, and is read by the scrape thread and by
		// sharing.
		ss = "http://www.homedeco.example//api/app/ajax.php?action=news&job=show&itemid="+id;
		zixiu = (TextView) findViewById(R.id.zixiu);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Itemview.this.finish();
			}
		});
		
		imageView = (ImageView) findViewById(R.id.add);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These four fields are filled by callbacks and by the background thread, so any
				// of them is null until its source has arrived.
				showShare(imgUrl, mtitle, ss, jianjie);
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上

        // 点击链接的时候，如果有新页面跳出，还是在WebView打开
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(ss);
		
	    WebChromeClient wvcc = new WebChromeClient() {
	        @Override  
            public void onReceivedTitle(WebView view, String title) {  
                super.onReceivedTitle(view, title);  
                System.out.println("标题:"+title);
                // The latest title is kept so that sharing uses the title of the page shown now.
                mtitle = title;
                zixiu.setText(title);
                
            }  
        }; 
        webView.setWebChromeClient(wvcc); 
	}
	 
   
    /**
     * Keeps navigation inside this WebView and records the followed URL in ss. It also starts a
     * metadata scrape for every page that begins loading.
     */
    final class MyWebViewClient extends WebViewClient {
    	
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the link was handled here, so it is loaded in place
            // instead of in another app. Saving it in ss makes the scrape and the share target the
            // followed page.
            view.loadUrl(url);
            ss = url;
            return true;
        }
        @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            // A new thread is started on each page start; the runnable reads ss when it runs
            // rather than taking the url argument.
            new Thread(runnable).start();
            super.onPageStarted(view, url, favicon);  
        }  
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
           
        }
    }
   
   
 
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, with repeat count 0, finishes the activity with RESULT_OK.
		// Every other key returns false without calling the superclass handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return false;
	}
    
    /**
     * The same url fills the title link, the link, the site and the site URL. jianshao becomes the
     * body text and imgUrl the image.
     */
    private void showShare(String imgUrl,String title,String url,String jianshao) {
    	
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);
        oks.setTitleUrl(url);
       oks.setText(jianshao);
       oks.setImageUrl(imgUrl);
        oks.setUrl(url);
        oks.setComment("\u6211\u662f\u6d4b\u8bd5\u8bc4\u8bba\u6587\u672c");
        oks.setSite(url);
        oks.setSiteUrl(url);

        oks.show(Itemview.this);
    }
    /**
     * Runs off the main thread because Jsoup does blocking network I/O. It writes jianjie and
     * imgUrl directly, with no synchronization.
     */
    Runnable runnable = new Runnable() {  
        public void run() {  
            Document doc = null;  
            try {  
                // The page is downloaded a second time, independently of the WebView. On an
                // IOException doc stays null, and the run ends without touching jianjie or imgUrl.
                doc = Jsoup.connect(ss).get();  
                
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
            if (doc == null) {
                return;
            }
            Elements el = doc.select("#jianjie");// 获取id为jianjie的元素
            for(Element ele:el) {  
            	  // html() joins the inner HTML of all p children of the match. With several
            	  // #jianjie matches, each pass overwrites jianjie, so the last one wins.
            	  jianjie = ele.getElementsByTag("p").html();
                
                System.out.println("简介："+jianjie);
                
            }  
            
            
         // 获取网页中的所有图片地址
			List<String> imgSrcs = new ArrayList<String>();
			Elements imgs = doc.getElementsByTag("img");
			for(Element element: imgs){
				String imgSrc = element.attr("src");
				// Empty or blank src attributes are skipped, so the first non-blank image in
				// document order becomes imgUrl. If a page has none, imgUrl keeps the value from
				// the previous page.
				if(imgSrc != null && imgSrc.trim().length() > 0) {
					imgSrcs.add(imgSrc);
				}
			}
			if (!imgSrcs.isEmpty()) {
        		imgUrl = imgSrcs.get(0);
			}
        	System.out.println("图片地址："+imgUrl);
			
        }  
    };  
}
