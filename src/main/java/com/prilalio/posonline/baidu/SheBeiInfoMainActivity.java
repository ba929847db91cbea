/*
 * Shows details for the object held in LocationServiceActivity.mObject by loading a server page
 * for its mObjectID into a WebView. A progress bar follows loading: the chrome client feeds it
 * progress and hides it at 100, and the view client hides it when a page finishes and shows it
 * again when a link is followed. The refresh button reloads the page and the return button closes
 * the activity.
 */
package com.prilalio.posonline.baidu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName SheBeiInfoMainActivity
 * @Description 设备信息
 */
public class SheBeiInfoMainActivity extends MGBaseActivity implements View.OnClickListener
{
    private WebView webview;
    private ProgressBar pb;
    private ImageView iv_return;
    private TextView tv_title;
    private ImageView btn_sx;
    String recid = "";
    String title;
    String time;
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shebeiinfo_mainactivity);
        findViewId();
        iv_return.setOnClickListener(this);
        btn_sx.setOnClickListener(this);
        init();
    }
    
    private void findViewId()
    {
        webview = (WebView) findViewById(R.id.webview);
        pb = (ProgressBar) findViewById(R.id.progressbar);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.titile_sbxq));
        btn_sx = (ImageView) findViewById(R.id.btn_sx);
    }
    
    private void init()
    {
        // JavaScript and plugins are enabled and zoom is turned off for the embedded page.
        WebSettings set = webview.getSettings();
        set.setJavaScriptEnabled(true);
        set.setSupportZoom(false);
        set.setBuiltInZoomControls(false);
        set.setPluginState(WebSettings.PluginState.ON);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The bar starts visible with a maximum of 100, matching the percentages WebChromeClient
        // reports.
        pb.setVisibility(View.VISIBLE);
        pb.setMax(100);
        // The object ID is appended as the ObjectId query value; LocationServiceActivity.mObject
        // must already be set or this line throws.
        webview.loadUrl("http://app001.example/4s/4SService/ObjectInfo.aspx?ObjectId="+LocationServiceActivity.mObject.mObjectID);
        Log.d("url","http://app001.example/4s/4SService/ObjectInfo.aspx?ObjectId="+LocationServiceActivity.mObject.mObjectID);
        webview.setWebViewClient(new myWebViewClient());
        webview.setWebChromeClient(new myWebChromeClient());
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_sx:
                webview.reload();
                break;
            default:
                break;
        }
        
    }
    
    private class myWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Hides the bar even when progress never reported 100, so a finished load always
            // clears it.
            if (pb.getVisibility() == View.VISIBLE)
            {
                pb.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning false lets the WebView load the clicked link itself; the bar is shown
            // again because an earlier finish hid it.
            pb.setVisibility(View.VISIBLE);
            pb.setMax(100);
            return false;
        }
        
    } 
    
    private class myWebChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Progress from 0 to 100 is mirrored into the bar, which is hidden at 100 without
            // waiting for onPageFinished.
            pb.setProgress(newProgress);
            if (newProgress == 100)
            {
                pb.setVisibility(View.GONE);
            }
            pb.postInvalidate();
            super.onProgressChanged(view, newProgress);
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Analytics session tracking, paired with onResume.
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
