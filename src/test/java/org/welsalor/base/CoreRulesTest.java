/*
 * Robolectric tests of three rules kept by the shared ActivityHelper singleton: conditions run
 * once per key, the offers gate shields paid features, and checkLogin prompts for an app password.
 * setUp builds a fresh Activity before each test to host the dialogs. tearDown resets the paid
 * switch, so a test that turns it on cannot open the gate for the next one. The helpers askExport
 * and enter wrap the repeated steps of asking the gate and answering a password dialog.
 */
package org.welsalor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welsalor.ads.TestOffers;
import org.welsalor.base.offer.NeedOffersListener;
import org.welsalor.base.offer.NeedOffersManager;

/**
 * Rules of the core helper, run after the app's own start (DSApplication: Borner.bornAll + init).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	/**
	 * Host activity for the gate and password dialogs, rebuilt before every test.
	 */
	private Activity act;

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestOffers.setPaid(false);
	}

	@Test
	public void execUnderConditionRunsOncePerKey() {
		// Counts runs in a one-element array because the anonymous Executor can capture only
		// effectively final locals.
		final int[] runs = {0};
		ActivityHelper.Executor e = new ActivityHelper.Executor() {
			@Override
			public void execute() {
				runs[0]++;
			}
		};
		// The key string decides, not the Condition object: a second new Condition with the same
		// key does not run again, while a different key does.
		ActivityHelper.me().execUnderCondition(e, new ActivityHelper.Condition("test_once"));
		ActivityHelper.me().execUnderCondition(e, new ActivityHelper.Condition("test_once"));
		assertEquals(1, runs[0]);
		ActivityHelper.me().execUnderCondition(e, new ActivityHelper.Condition("test_other"));
		assertEquals(2, runs[0]);
	}

	/**
	 * Asks the export gate once and returns how often it granted (index 0) and how often it
	 * reported a cancel (index 1).
	 */
	private int[] askExport() {
		final int[] got = {0, 0};
		ActivityHelper.me().createNeedOffersManager(new NeedOffersManager.Params(R.string.export_schedule, "need_offer_export"))
				.needOffers(act, 5, new NeedOffersListener() {
					@Override
					public void onOffersGet() {
						got[0]++;
					}

					@Override
					public void onCancel() {
						got[1]++;
					}
				});
		return got;
	}

	@Test
	public void offersGateClosesAfterTheFreeUsesEvenAfterARestart() {
		// onAppCreate gave "export" two free uses.
		assertEquals(1, askExport()[0]);
		assertEquals(1, askExport()[0]);
		// A later start calls initFreeCount again; it must not refill the uses.
		Config.me().initFreeCount("export", 2);
		// The third request follows the two free uses, so nothing is granted at once and a dialog
		// appears instead.
		int[] third = askExport();
		assertEquals(0, third[0]);
		AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(told.isShowing());
		// Clicking the positive button and idling the looper ends in onCancel, so third[1] becomes
		// 1.
		told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, third[1]);

		// Once paid, the same exhausted gate grants again.
		TestOffers.setPaid(true);
		assertEquals(1, askExport()[0]);
	}

	@Test
	public void gateWithoutFreeUsesStaysClosedUnlessStillFree() {
		// Holder that the provider reads on each request, so flipping it between calls changes the
		// outcome without building new Params.
		final boolean[] free = {false};
		final int[] got = {0};
		NeedOffersManager.Params p = new NeedOffersManager.Params(R.string.repeat, "need_offer_repeat", true)
				.setFreeStateInfoProvider(new NeedOffersManager.FreeStateInfoProvider() {
					@Override
					public boolean isStillFree() {
						return free[0];
					}
				});
		NeedOffersListener l = new NeedOffersListener() {
			@Override
			public void onOffersGet() {
				got[0]++;
			}
		};
		// While isStillFree returns false, this gate grants nothing; after the flag flips, the
		// same Params grant once.
		ActivityHelper.me().createNeedOffersManager(p).needOffers(act, 5, l);
		assertEquals(0, got[0]);
		free[0] = true;
		ActivityHelper.me().createNeedOffersManager(p).needOffers(act, 5, l);
		assertEquals(1, got[0]);
	}

	private void enter(AlertDialog d, String text) {
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void checkLoginAsksForThePasswordWhenSet() {
		ActivityHelper.me().checkLogin(act);
		// With no password set, checkLogin shows no dialog at all.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		ActivityHelper.me().setAppPassword("1234");
		ActivityHelper.me().checkLogin(act);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());

		// A wrong password brings up a new dialog rather than reusing the first one.
		enter(ask, "0000");
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(ask, again);
		assertTrue(again.isShowing());

		enter(again, "1234");
		assertFalse(again.isShowing());
		// After the right password, a further checkLogin shows no new dialog and the activity
		// stays open.
		ActivityHelper.me().checkLogin(act);
		assertEquals(again, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(act.isFinishing());
	}
}
