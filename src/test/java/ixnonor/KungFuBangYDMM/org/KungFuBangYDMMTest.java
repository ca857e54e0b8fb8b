/*
 * Drives the KungFuBangYDMM activity under Robolectric against the stub billing SDK, which posts
 * every answer to the main looper. launch builds the activity, drains the looper so the init
 * answer arrives, then reads the static handler and listener by reflection. Tests call the game's
 * static entry points or the listener directly, then call idle() to run the posted answers before
 * checking toasts, SaveResult and logs. Trade ids and query arguments are seen only through what
 * the game logs, read back with lastLog.
 */
package ixnonor.KungFuBangYDMM.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's jobs, with the test doing the part of the game's native side. */
@RunWith(RobolectricTestRunner.class)
public class KungFuBangYDMMTest {
	private KungFuBangYDMM activity;
	private IAPHandlerYDMM handler;
	private IAPListenerYDMM listener;

	@Before
	public void launch() throws Exception {
		activity = Robolectric.buildActivity(KungFuBangYDMM.class).setup().get();
		// Without this, the posted onInitFinish would not have run, and its toast would be missing
		// from startsTheGame.
		idle();
		handler = (IAPHandlerYDMM) staticField("iapHandlerYDMM");
		listener = (IAPListenerYDMM) staticField("mListenerYDMM");
		// The statics are cleared so that every test starts with no outstanding trade and isSure
		// at 0.
		KungFuBangYDMM.tradeID = null;
		SaveResult.getSingleTon().isSure = 0;
	}

	@Test
	public void startsTheGame() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("请稍候.....", shadowOf(progress).getMessage());
		// The wait dialog was created during launch but is expected to be dismissed by the time
		// setup and idle finish.
		assertFalse(progress.isShowing());
		assertEquals("初始化：初始化结果：" + Purchase.getReason(Purchase.INIT_OK),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyingAPropEndsUnpaidWithTheTradeIdKept() {
		KungFuBangYDMM.setPayIDText("30000001");
		KungFuBangYDMM.payFor();
		idle();
		assertEquals("购买失败...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, SaveResult.getSingleTon().isSure);
		assertFalse(SaveResult.getSingleTon().isSuccess);
		// The id returned by order, which is a random UUID in the stub, stays in tradeID even
		// though billing ended unpaid.
		assertEquals(lastLog("tradeid============"), KungFuBangYDMM.tradeID);
	}

	@Test
	public void aPaidAnswerGivesTheProp() {
		HashMap<String, String> info = new HashMap<>();
		info.put("LeftDay", "30");
		info.put("OrderId", "order-1");
		info.put("Paycode", "30000001");
		info.put("TradeID", "trade-1");
		info.put("OrderType", "1");
		// The stub never sends code 104, so the listener is called here with a full info map, and
		// this answer is expected to count as paid.
		listener.onBillingFinish(104, info);
		idle();
		assertEquals("购买成功...", ShadowToast.getTextOfLatestToast());
		assertTrue(SaveResult.getSingleTon().isSuccess);
	}

	@Test
	public void anEmptyPayIdOrdersNothing() {
		KungFuBangYDMM.setPayIDText("");
		KungFuBangYDMM.payFor();
		idle();
		assertEquals("购买错误...,请重新购买.", ShadowToast.getTextOfLatestToast());
		assertNull(KungFuBangYDMM.tradeID);
	}

	@Test
	public void anOutstandingOrderIsQueriedWithItsIds() {
		KungFuBangYDMM.setPayIDText("30000002");
		// No idle here, so the order's answer stays queued and the check below still sees an
		// outstanding trade.
		activity.payForTheProp();
		handler.checkWetherHaveReciveBuyMsg();
		// The query arguments are logged before the stub's answer runs, so they can be read before
		// idle.
		assertEquals("30000002", lastLog("chaxun=====payid====="));
		assertEquals(KungFuBangYDMM.tradeID, lastLog("chaxun=====tradeId_par====="));
		idle();
		// After idle, the stub's NOT_BOUGHT answer reaches the listener, which logs its reason
		// under this tag.
		assertEquals("查询结果：" + Purchase.getReason(Purchase.NOT_BOUGHT), lastLog("ffffffff"));
	}

	@Test
	public void nothingOutstandingAsksNoQuery() {
		handler.checkWetherHaveReciveBuyMsg();
		// tradeID is null from launch, so no query is made and nothing is logged.
		assertTrue(ShadowLog.getLogsForTag("chaxun=====payid=====").isEmpty());
	}

	@Test
	public void aBoughtAnswerIsHandedToTheGame() {
		HashMap<String, String> info = new HashMap<>();
		info.put("LeftDay", "30");
		info.put("OrderId", "order-2");
		info.put("Paycode", "30000002");
		listener.onQueryFinish(101, info);
		// The listener only queues a QUERY_FINISH message, so that message is checked before idle
		// runs it.
		assertTrue(handler.hasMessages(IAPHandlerYDMM.QUERY_FINISH));
		idle();
		assertTrue(handler.haveReciveBuyMag());
	}

	@Test
	public void tellsThePlayerToWait() {
		handler.showTheDengDai();
		assertEquals("上次购买的道具未返回，请等待。。。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsAMessageDialog() {
		// A null message is shown as "Undefined error".
		handler.showDialog("标题", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("标题", shadowOf(dialog).getTitle());
		assertEquals("Undefined error", shadowOf(dialog).getMessage());
		ImageView icon = dialog.findViewById(android.R.id.icon);
		BitmapDrawable expected = (BitmapDrawable) activity.getDrawable(R.drawable.icon);
		// The drawable instances differ, so the pixels are compared with sameAs.
		assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(expected.getBitmap()));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// This throws if nothing was logged under the tag, which fails the test.
		return logs.get(logs.size() - 1).msg;
	}

	private static Object staticField(String name) throws Exception {
		Field field = KungFuBangYDMM.class.getDeclaredField(name);
		field.setAccessible(true);
		// The fields are static, so no instance is given; a renamed field fails with
		// NoSuchFieldException.
		return field.get(null);
	}
}
