/*
 * Schedules a two-button alert whose title, message and button labels come from IOSdialog, with
 * the positive button opening IOSdialog's link in a view intent. Unless IOSdialog.showAlways() is
 * true, a flag in private preferences lets it be scheduled only once.
 */
package SN.MODS.Mr.Saifuddin.alertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows the dialog that IOSdialog describes: its title, message and two buttons, the positive one
 * opening its link. It shows showTime() seconds after the call, and only once unless showAlways().
 */
public class PromotionDialog {

	public static void showDialog(final Context mContext) {
		if (!IOSdialog.showAlways()) {
			SharedPreferences preferences = mContext.getSharedPreferences("IOSdialog", Context.MODE_PRIVATE);
			if (preferences.getBoolean("shown", false))
				return;
			// The flag is saved when the dialog is scheduled, before the delay, so a dialog that
			// never appears still counts as shown.
			preferences.edit().putBoolean("shown", true).apply();
		}
		// showTime() seconds are multiplied as a long, so 5 gives 5000 ms.
		new Handler(Looper.getMainLooper()).postDelayed(new ShowRunnable(mContext), IOSdialog.showTime() * 1000L);
	}

	static class ShowRunnable implements Runnable {
		private final Context context;

		ShowRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(context)
				.setTitle(IOSdialog.getDialogTitle())
				.setMessage(IOSdialog.getMessage())
				.setPositiveButton(IOSdialog.getPositiveBtn(), new OpenLinkClickListener(context))
				.setNegativeButton(IOSdialog.getNegativeBtn(), null)
				.show();
		}
	}

	static class OpenLinkClickListener implements DialogInterface.OnClickListener {
		private final Context context;

		OpenLinkClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Uri.parse does not check the link, and startActivity throws if no activity can
			// handle it.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(IOSdialog.getLink())));
		}
	}
}
