package app.wallpapers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lornetro.drawon.R;
import com.lornetro.drawon.ThemeApp;

/**
 * Shown when the wallpaper list has not arrived: the no-connection text and a button that fetches
 * the manifest again.
 */
public class RetryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_retry, container, false);
        view.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeApp.fetchWallpaperManifest();
            }
        });
        return view;
    }
}
