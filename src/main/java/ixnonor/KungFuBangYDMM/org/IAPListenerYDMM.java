/*
 * Receives the purchase SDK's callbacks, turns each status code into a readable result string and
 * posts it to IAPHandlerYDMM under the matching message code. The billing outcome is stored in the
 * SaveResult singleton before the message is sent, because the handler reads that flag rather than
 * the string. A successful query also hands the paycode to native code. The download, apply and
 * unsubscribe callbacks do nothing.
 */
package ixnonor.KungFuBangYDMM.org;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListenerYDMM implements OnPurchaseListener {
	private final String TAG = "IAPListenerYDMM";

	private KungFuBangYDMM context;
	private IAPHandlerYDMM iapHandlerYDMM;

	public IAPListenerYDMM(Context context, IAPHandlerYDMM iapHandlerYDMM) {
		this.context = (KungFuBangYDMM) context;
		this.iapHandlerYDMM = iapHandlerYDMM;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(int code, HashMap info) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";

		Message message = iapHandlerYDMM.obtainMessage(IAPHandlerYDMM.BILL_FINISH);

		// The flag is set true up front and reset only in the failure branch, so every code other
		// than 102 or 104 counts as failure.
		SaveResult.getSingleTon().isSuccess = true;
		Log.i("订购成功了======", "订购成功返回");
		if (code == 102 || code == 104) { // 订购成功的状态码
			// A null info map still counts as success; only the detail suffixes are skipped, so
			// code 102 with null info sends just the base text.
			if (info != null) {
				String leftday = (String) info.get("LeftDay");
				// Blank or whitespace-only values are skipped, so a detail is appended only when
				// it has visible text.
				if (leftday != null && leftday.trim().length() != 0) {
					result += ",剩余时间 ： " + leftday;
				}

				String orderID = (String) info.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0) {
					result += ",OrderID ： " + orderID;
				}

				String paycode = (String) info.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;

				}

				String tradeID = (String) info.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result += ",tradeID:" + tradeID;

				}

				String ordertype = (String) info
						.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0) {
					result += ",ORDERTYPE:" + ordertype;
				}

			}

		} else { // 订购失败
			result = "订购结果：" + Purchase.getReason(code);
			SaveResult.getSingleTon().isSuccess = false;
		}

		// dismissProgressDialog checks isShowing, so calling it when no dialog is up does nothing.
		context.dismissProgressDialog();
		message.obj = result;
		message.sendToTarget();
		System.out.println(result);
	}

	public native void havechenggonggoumai(String paycode);
	
	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		Message message = iapHandlerYDMM
				.obtainMessage(IAPHandlerYDMM.INIT_FINISH);
		String result = "初始化结果：" + Purchase.getReason(code);

		message.obj = result;
		message.sendToTarget();
	}

	@Override
	public void onQueryFinish(int code, HashMap info) {
		Log.d(TAG, "license finish, status code = " + code);
		Message message = iapHandlerYDMM
				.obtainMessage(IAPHandlerYDMM.QUERY_FINISH);
		String result = "查询成功,该商品已购买";
		// Only 101 means the purchase was found; any other code sends the SDK's reason text
		// instead.
		if (code != 101) {// 订购关系查询失败
			result = "查询结果：" + Purchase.getReason(code);
			Log.i("ffffffff", result);
		} else {// 订购关系查询成功
				// 注意这里没有先对info做合法性判断

			String leftday = (String) info.get("LeftDay");
			if (leftday != null && leftday.trim().length() != 0) {
				result += ",剩余时间 ： " + leftday;
			}

			String orderID = (String) info.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0) {
				result += ",OrderID ： " + orderID;
			}

			String paycode = (String) info.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result += ",Paycode:" + paycode;
			}
			
			// paycode is passed even when the map lacked it, so native code can receive null here.
			havechenggonggoumai(paycode);
		}
		System.out.println(result);
		context.dismissProgressDialog();
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	public void onUnsubscribeFinish(int code) {

	}
}
