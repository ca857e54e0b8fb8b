/*
 * Hosts the cocos2d-x game and bridges it to the purchase SDK. onCreate keeps the handler,
 * listener and Purchase instance in static fields, registers the app info, starts SDK
 * initialisation and shows a progress dialog that the init result dismisses. A purchase starts
 * when a paycode is stored through setPayIDText and payFor is called. payFor posts PAY_FINISH so
 * that payForTheProp runs on the handler's thread, orders that paycode and hands the returned
 * trade ID to native code. Queries go straight to the SDK with the same listener, and its replies
 * return through IAPHandlerYDMM.
 */
package ixnonor.KungFuBangYDMM.org;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class KungFuBangYDMM extends Cocos2dxActivity {
	
	private static final String LEASE_PAYCODE = "000000000";
	private static final int PRODUCT_NUM = 1;
	private static final String APPID="YOUR_APP_ID";
	private static final String APPKEY="YOUR_APP_KEY";
	private static IAPHandlerYDMM iapHandlerYDMM;
	private static IAPListenerYDMM mListenerYDMM;
	private static Context mContext;
	public static String mPaycode;
	public static Purchase purchase;
	public static String tradeID;
	private ProgressDialog mProgressDialog;// 加载的进度条
	private int mProductNum = PRODUCT_NUM;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initView();
    
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
		// The surface is given a 5-6-5 RGB config with no alpha, a 16-bit depth buffer and an
		// 8-bit stencil buffer.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// KungFuBang should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
    
    private void initView() {
		// These fields are static, so payFor and queryThePropMethod throw NullPointerException if
		// called before this runs.
		mContext = this;
		
		iapHandlerYDMM = new IAPHandlerYDMM(this);
		mListenerYDMM = new IAPListenerYDMM(this, iapHandlerYDMM);
		purchase = Purchase.getInstance();
		// A setAppInfo failure only shows a toast, and initialisation is still attempted.
		try {
			purchase.setAppInfo(APPID, APPKEY);
			
		} catch (Exception e) {
			Toast.makeText(mContext, "异常信息aap:" + e.getMessage(),
					Toast.LENGTH_LONG).show();
			System.out.println("=====================setAppInfo===============");
		}
		// 调用init方法，完成初始化操作,可不做任何处理
		// mListenerYDMM是OnPurchaseListener的实例
		try {
		
			purchase.init(mContext, mListenerYDMM);
			System.out.println("=====================init===============");
		} catch (Exception e) {
			
			Toast.makeText(mContext, "异常信息:" + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			System.out.println("====================================");
			// Returning here skips the progress dialog, so it is shown only once init has been
			// started.
			return;
		}
	
		showProgressDialog();
		
	}
    
	private void showProgressDialog() {
		// The dialog is built once and reused, and the isShowing check keeps a repeated call from
		// showing it twice.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			// 设置ProgressDialog 的进度条是否不明确 false 就是不设置为不明确
			mProgressDialog.setIndeterminate(true);
			
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	static
	{
	    // Loads the native game library when the class is first loaded, before any native method
	    // on it can be called.
	    System.loadLibrary("cocos2dcpp");
	}
	
	public static void setPayIDText(String payId) {
		SaveResult.getSingleTon().PayId=payId;
		System.out.println("===========PayId===" +payId);
	}
	
	
	/**
	 * 购买计费点
	 */
	
	 public void order(Context context, OnPurchaseListener listener) { 
		// If order throws, the exception is only printed and no trade ID reaches native code.
		try { 
			Log.i("thempaycode=====", mPaycode);
		// mPaycode 是商品的计费代码
			tradeID = purchase.order(context, mPaycode, listener); 
			
			Log.i("tradeid============", tradeID); 

		// 将mPaycode和tradeID交给本地代码保存
			saveTheTradeId(mPaycode,tradeID);
			
			} catch (Exception e) {
				
				e.printStackTrace(); 
			System.out.println("===========错误===" +mPaycode); 
			}
	 }

	 public native void saveTheTradeId(String payCode, String tradeId);
	 
	    public void payForTheProp(){
			String paycode = SaveResult.getSingleTon().PayId;
			mPaycode =paycode;
			System.out.println("===================" + paycode);
			
			// PayId starts as "", so calling payFor before any setPayIDText shows the error toast
			// instead of ordering.
			if(!mPaycode.equals("")){
				order(mContext, mListenerYDMM); 
			}else{
				Toast.makeText(mContext, "购买错误...,请重新购买.", Toast.LENGTH_LONG).show();
			}
		}
	    
	    public static void payFor(){
	    	// Posting through the handler makes payForTheProp run on the handler's thread, not the
	    	// caller's.
	    	iapHandlerYDMM.obtainMessage(IAPHandlerYDMM.PAY_FINISH).sendToTarget();
	    }
	    
	    public static void showHaveNotReciveBuyMag(){
	    	Log.i("ldldldlddl", "jfjfjfjffj");
	    }
	    
	    public static void queryThePropMethod(String payid, String tradeId_par){
	    	Log.i("chaxun=====payid=====", payid);
			Log.i("chaxun=====tradeId_par=====", tradeId_par);
			// The reply arrives in onQueryFinish on the same listener used for billing.
			purchase.query(mContext, payid, tradeId_par, mListenerYDMM);
	    }
	    
	    public void kkkfffff(String payid, String tradeId_par){
	    	Log.i("chaxun==gggggggg===payid=====", payid);
			Log.i("chaxun===ggggggggggggg==tradeId_par=====", tradeId_par);
			
	    }
}
