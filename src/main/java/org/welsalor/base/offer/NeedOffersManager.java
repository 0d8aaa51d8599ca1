package org.welsalor.base.offer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.welsalor.ads.OffersService;
import org.welsalor.base.Config;
import org.welsalor.base.R;

/**
 * Gate for paid features. An action runs while its free state says so, while the offers/membership
 * service says paid, or while free uses of its feature remain (Config.initFreeCount; the feature of
 * key "need_offer_export" is "export"). Otherwise the user is told and onCancel runs.
 */
public class NeedOffersManager {
	private static final String KEY_PREFIX = "need_offer_";

	public interface FreeStateInfoProvider {
		boolean isStillFree();
	}

	public static class Params {
		public final int titleRes;
		public final String key;
		public FreeStateInfoProvider freeStateInfoProvider;

		public Params(int titleRes, String key) {
			this.titleRes = titleRes;
			this.key = key;
		}

		public Params(int titleRes, String key, boolean permanent) {
			this(titleRes, key);
		}

		public Params setFreeStateInfoProvider(FreeStateInfoProvider provider) {
			freeStateInfoProvider = provider;
			return this;
		}
	}

	private final Params mParams;

	public NeedOffersManager(Params params) {
		mParams = params;
	}

	/**
	 * @param offers the offers the action costs, shown to the user when the gate is closed
	 */
	public void needOffers(Activity act, int offers, final NeedOffersListener listener) {
		FreeStateInfoProvider free = mParams.freeStateInfoProvider;
		String feature = mParams.key.startsWith(KEY_PREFIX) ? mParams.key.substring(KEY_PREFIX.length()) : mParams.key;
		if ((free != null && free.isStillFree()) || OffersService.isPaid() || Config.me().useFreeCount(feature)) {
			listener.onOffersGet();
			return;
		}
		new AlertDialog.Builder(act)
				.setTitle(mParams.titleRes)
				.setMessage(act.getString(R.string.need_offers, offers))
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.onCancel();
					}
				})
				.show();
	}
}
