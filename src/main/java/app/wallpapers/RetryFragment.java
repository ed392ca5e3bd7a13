package app.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.picker.WallpaperCategories;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lornetro.drawon.MainActivity;
import com.lornetro.drawon.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Shown when the wallpaper list has not arrived: the no-connection text and a button that fetches
 * the manifest again. Once it has arrived, the activity shows the wallpapers as for a set-wallpaper
 * intent.
 */
public class RetryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_retry, container, false);
        view.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MainActivity activity = (MainActivity) getActivity();
                new AsyncHttpClient().get(getString(R.string.config_wallpaper_manifest_url), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        WallpaperLoader.setWallpapers(new WallpaperCategories.CategoryParser().parseCategories(response));
                        activity.handleIntent(new Intent(Intent.ACTION_SET_WALLPAPER));
                    }
                });
            }
        });
        return view;
    }
}
