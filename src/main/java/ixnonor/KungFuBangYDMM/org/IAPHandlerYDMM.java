/*
 * Turns purchase-SDK callbacks, which the listener posts as messages, into work on the thread this
 * Handler was created on. The billing outcome is read from the SaveResult singleton rather than
 * from the message payload. It is then reported to native code through the native methods and to
 * the user as a toast. A PAY_FINISH message, posted by KungFuBangYDMM.payFor, routes back into the
 * activity to start an order.
 */
package ixnonor.KungFuBangYDMM.org;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

public class IAPHandlerYDMM extends Handler {
	// 初始化完成的消息
	public final static int INIT_FINISH = 10000;
	//计费完成的消息
	public final static int BILL_FINISH = 10001;
	//查询完成的消息
	public final static int QUERY_FINISH = 10002;
	//退订完成的消息
	public final static int UNSUB_FINISH = 10003;
	//发起支付的消息
	public static final int PAY_FINISH=10004;
	
	private KungFuBangYDMM context;
	
	/**
	 * The cast means only a KungFuBangYDMM activity may be passed; any other Activity throws
	 * ClassCastException here.
	 */
	public IAPHandlerYDMM(Activity context) {
		super();
		this.context = (KungFuBangYDMM) context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case INIT_FINISH:
			initShow((String) msg.obj);
			context.dismissProgressDialog();
			break;
		case BILL_FINISH:
			// Only the stored PayId and isSuccess are forwarded; the result text the listener put
			// in msg.obj is not used for this message.
			SaveResult.getSingleTon().isSure=1;
			setSuccessPay(SaveResult.getSingleTon().PayId, SaveResult.getSingleTon().isSuccess);
			if(SaveResult.getSingleTon().isSuccess){
				Toast.makeText(context, "购买成功...", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "购买失败...", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case QUERY_FINISH:
			sethaveReciveBuyMagTagTrue();
			break;
		
		// With no break, control falls into default, which only breaks.
		case PAY_FINISH:
			context.payForTheProp();
					
		default:
			break;
		}
	}

	private void initShow(String msg) {
		Toast.makeText(context, "初始化：" + msg, Toast.LENGTH_LONG).show();
	}

	public void showDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

		builder.setTitle(title);
		builder.setIcon(context.getResources().getDrawable(R.drawable.icon));
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	public native void queryTheProp();
	public native void setSuccessPay(String payId, boolean isSuccess);
	public native void sethaveReciveBuyMagTagTrue();
	public native boolean haveReciveBuyMag();
	
	public void showTheDengDai(){
		Toast.makeText(context, "上次购买的道具未返回，请等待。。。", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Asks native code whether the last purchase reply arrived and, if not, starts the native
	 * query path; otherwise it only logs.
	 */
	public void checkWetherHaveReciveBuyMsg(){
		if(!this.haveReciveBuyMag()){
			Log.i("haveReciveBuyMagTag=====", "false");
			this.queryTheProp();
		}else{
			Log.i("haveReciveBuyMagTag=====", "true");
		}
	}
}
