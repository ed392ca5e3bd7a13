/*
 * Helpers for formatting millisecond durations and checking Wi-Fi connectivity.
 */
package app.picker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {

	public static String formatDuration(long duration) {
		
		// Splits milliseconds into whole hours, minutes and seconds, dropping leftover
		// milliseconds; e.g. 3,725,000 gives 1h02m05s, while 3,720,000 gives 1h02 because zero
		// seconds are omitted.
		int hours = (int) (duration / (1000 * 60 * 60));
	    int minutes = (int) ((duration - (1000 * 60 * 60 * hours)) / (1000 * 60));
	    int seconds = (int) (((duration - (1000 * 60 * 60 * hours)) - (1000 * 60 * minutes)) / 1000);

		StringBuilder builder = new StringBuilder();
		
		builder.append(hours).append("h")
		       .append(padTwoDigits(minutes));
		
		if(seconds != 0)
			builder.append("m").append(padTwoDigits(seconds)).append("s");
		
		return builder.toString();
		
	}
	
	public static String padTwoDigits(int num) {
	    // Pads values below 10 with a leading zero so minutes and seconds always show two digits.
	    return (num < 10) ?
	            "0" + num :
	            String.valueOf(num);
	}
	
	public static boolean isNetworkConnected(Context context) {
	    ConnectivityManager connectivityManager
	            = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Only the Wi-Fi network is checked, so a connection over mobile data alone reports false.
	    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    return wifiInfo.isConnected();
	}
}
