// Stand-in for the carrier billing SDK (mm.purchasesdk), which is not here: no billing
// service is reached, and every order and query answers unpaid, later, on the main thread.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int NOT_PAID = 200;
	public static final int NOT_BOUGHT = 201;

	private static Purchase instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Purchase() {
	}

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		mainHandler.post(() -> listener.onInitFinish(INIT_OK));
	}

	public String order(Context context, String paycode, final OnPurchaseListener listener) {
		mainHandler.post(() -> listener.onBillingFinish(NOT_PAID, null));
		return UUID.randomUUID().toString();
	}

	public void query(Context context, String paycode, String tradeId, final OnPurchaseListener listener) {
		mainHandler.post(() -> listener.onQueryFinish(NOT_BOUGHT, null));
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case NOT_PAID:
			return "未付费，订购未完成";
		case NOT_BOUGHT:
			return "未订购该商品";
		default:
			return "未知状态码 " + code;
		}
	}
}
