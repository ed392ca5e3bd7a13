package app.wallpapers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.lornetro.drawon.R;

import java.io.File;

public class IconCopier {

    /**
     * True when any network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Makes the app's folder under external storage (main/theme), in which the wallpaper, cache
     * and request folders live.
     */
    public static void copy(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.main_external_storage_folder)
                + "/" + context.getResources().getString(R.string.theme_external_storage_folder));
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
