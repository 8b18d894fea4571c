package adrt;

import android.content.Context;

/**
 * Stand-in for the log bridge of the IDE the code was written in (outside code that cannot be
 * had). That bridge sent the app's logcat to the IDE; here there is no IDE to send to, so it only
 * notes which context asked.
 */
public class ADRTLogCatReader {

    public static Context context;

    public static void onContext(Context context, String ide) {
        ADRTLogCatReader.context = context;
    }
}
