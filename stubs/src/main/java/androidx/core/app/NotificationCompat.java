// Stand-in for androidx.core.app.NotificationCompat (AndroidX core): only the Builder members
// base/other/VibrationService calls, handed on to the platform's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

	public static class Builder {
		private final Notification.Builder mBuilder;

		public Builder(Context context, String channelId) {
			// This platform constructor needs API 26, while the AndroidX Builder also runs on
			// older API levels.
			mBuilder = new Notification.Builder(context, channelId);
		}

		public Builder setSmallIcon(int icon) {
			mBuilder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			mBuilder.setContentTitle(title);
			return this;
		}

		@SuppressWarnings("deprecation")
		public Builder setPriority(int priority) {
			mBuilder.setPriority(priority);
			return this;
		}

		public Builder setCategory(String category) {
			mBuilder.setCategory(category);
			return this;
		}

		public Notification build() {
			return mBuilder.build();
		}
	}
}
