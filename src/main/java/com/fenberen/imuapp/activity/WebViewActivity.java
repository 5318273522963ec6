package com.fenberen.imuapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.model.PayRequest;

import java.io.Serializable;

import org.json.JSONObject;

public class WebViewActivity extends Activity {
	private Activity mActivity;
	
	private WebView webView;
	private String url;
	private PayRequest payRequest;
	private SmsManager sManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        webView = new WebView(this);
        layout.addView(webView, ll_lp);
        setContentView(layout);
        
        mActivity = this;
        Intent intent = getIntent();
		if(intent != null){
			if(intent.hasExtra("url")){
				url = intent.getStringExtra("url");
				Serializable serialObject = intent.getSerializableExtra("payRequest");
				if(serialObject != null){
					payRequest = (PayRequest) serialObject;
				}
			}
		}
		init();
	}

    private void init(){
    	sManager = SmsManager.getDefault();
    	
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setSupportZoom(true);
    	webView.clearCache(true);
    	webView.clearView();
    	webView.addJavascriptInterface(new JavascriptInterface(), "partner4java");
    	webView.setWebViewClient(new MyWebViewClient());
    	webView.setWebChromeClient(new MyWebChromeClient());
    	webView.loadUrl(url);
    }

    private void sendSMS(String destination, String serviceCenter, String content){
    	Log.d(getClass().toString(), "[sent msg] destination:"+destination+" content:"+content);
		PendingIntent pi = PendingIntent.getActivity(mActivity,0,new Intent(),0);
		sManager.sendTextMessage(destination, serviceCenter, content, pi, null);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		setResult(MusicApplication.RESULTCODE_PAYREQ_CLOSE);
    		finish();
    	}
    	return super.onKeyDown(keyCode, event);
    }
	
    private final class JavascriptInterface {
    	
    	public void cancelThis(){
    		setResult(MusicApplication.RESULTCODE_PAYREQ_CANCEL);
			finish();
    	}
    	
    	public void processPay(String json){
    		try{
        		JSONObject retObj = new JSONObject(json);
        		int result = -1;
        		String note = "";
        		try {
        			result = Integer.valueOf(retObj.getString("Result"));
            		note = retObj.getString("Note");
				} catch (Exception e) {
					e.printStackTrace();
				}
        		if(note != null && note.length() > 0){
        			Toast.makeText(mActivity, note, Toast.LENGTH_LONG).show();
        		}
        		if(result == 0){
        			setResult(MusicApplication.RESULTCODE_PAYREQ_SUCCESS);
    				finish();
        		}else if(result == 1){
        			String destination = retObj.getString("SmsDestination");
            		String content = retObj.getString("SmsContent");
            		sendSMS(destination, null, content);
            		setResult(MusicApplication.RESULTCODE_PAYREQ_SENT_SUCCESS);
    				finish();
        		}else{
        			if(!retObj.isNull("exId")){
        				int exid = Integer.valueOf(retObj.getString("exId"));
        				setResult(exid);
    					finish();
        			}
        		}
        	}catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	
    	public void webPrint(String msg){
    		try{
    			Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
        	}catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	public String getImsi(){
    		return payRequest != null ? payRequest.getImsi() : null;
    	}
    	
    	public String getMobileNum(){
    		return payRequest != null ? payRequest.getMobileNum() : null;
    	}
    	
    	public String getSongId(){
    		return payRequest != null ? payRequest.getSongId() : null;
    	}
    	
    	public String getSongDescription(){
    		return payRequest != null ? payRequest.getSongDescription() : null;
    	}
    	
    	public String getProductId(){
    		return payRequest != null ? payRequest.getProductId() : null;
    	}
    	
    	public String getCpId(){
    		return payRequest != null ? payRequest.getCpId() : null;
    	}
    	
    	public String getOrderId(){
    		return payRequest != null ? payRequest.getOrderId() : null;
    	}
    	
    	public String getOperate(){
    		return payRequest != null ? payRequest.getOperate() : null;
    	}

    	public String getTimestamp(){
    		return payRequest != null ? payRequest.getTimestamp() : null;
    	}
    	
    	public String getSig(){
    		return payRequest != null ? payRequest.getSig() : null;
    	}
    }
    
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
        	Toast.makeText(mActivity, "网页加载出错！"+failingUrl, Toast.LENGTH_LONG).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
    
    class MyWebChromeClient extends WebChromeClient{
    	@Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }
    	
    	@Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    		builder.setTitle("提示");
    		String leftTitle = "确认";
    		String rightTitle = "取消";
    		String showMessage = message;
    		// message may carry "left|right|text" to customize the button titles
    		if(message != null){
    			String[] arr = message.split("\\|");
    			if(arr.length > 2){
    				leftTitle = arr[0];
    				rightTitle = arr[1];
    				showMessage = arr[2];
    			}
    		}
    		builder.setMessage(showMessage);
    		builder.setPositiveButton(leftTitle, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				result.confirm();
    			}
    		});
    		builder.setNeutralButton(rightTitle, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				result.cancel();
    			}
    		});
    		builder.setCancelable(false);
    		builder.create();
    		builder.show();
    		return true;
    	}

    	@Override
        public boolean onJsPrompt(WebView view, String url, String message,String defaultValue, JsPromptResult result) {
    		
    		return super.onJsPrompt(view, url, message, defaultValue, result);
    	}
    }
}
