/*
 * Static getters return fixed dialog settings and text, and showDialog hands display to
 * PromotionDialog with the caller's context. The getters read no state, so every call returns the
 * same constant.
 */
package SN.MODS.Mr.Saifuddin.alertdialog;

import android.app.Activity;
import android.content.Context;

public class IOSdialog extends Activity{

   
	/**
	 * Static accessors only; nothing here is used as an Activity instance, and display is
	 * delegated to PromotionDialog.
	 */
	public static int showTime(){
        // Always zero, whatever the state.
        return 0;
    }

	public static boolean showAlways(){
        return true;
    }
	
	public static String getDialogTitle(){
        // The title, message and button labels are escaped Unicode literals. Each is returned as
        // written, with no resource lookup or localization.
        return "\u0627\u062f\u06cc\u062a \u0634\u062f\u0647 \u062a\u0648\u0633\u0637 ZZ Modder";
    }
	
	public static String getMessage(){
		return "\u0628\u0631\u0627\u06cc \u062f\u06cc\u062f\u0646 \u0648\u06cc\u062f\u0626\u0648 \u0647\u0627\u06cc \u062e\u0646\u062f\u0647 \u062f\u0627\u0631 \u0648 \u062a\u0631\u0641\u0646\u062f \u0647\u0627\u06cc \u062c\u0627\u0644\u0628 \u0648 \u0627\u0646\u06cc\u0645\u0647 \u0628\u0647 \u06a9\u0627\u0646\u0627\u0644 \u06cc\u0648\u062a\u06cc\u0648\u0628 \u0645\u0646 \u0628\u067e\u06cc\u0648\u0646\u062f\u06cc\u062f";
    }
	
	public static String getPositiveBtn(){
        return "\u0631\u0641\u062a\u0646 \u0628\u0647 \u06cc\u0648\u062a\u06cc\u0648\u0628";
    }

	public static String getNegativeBtn(){
        return "\u0646\u0647 \u0645\u0645\u0646\u0648\u0646";
    }
	
	public static String getLink(){
		return "https://www.youtube.com/@example-channel";
    }
	
	/**
	 * Forwards to PromotionDialog.showDialog with the given context unchanged.
	 */
	public static void showDialog(final Context mContext) {
		// This is the only display path here, and the context is passed on without any check.
		PromotionDialog.showDialog(mContext);
	}
	
}
