/*
 * In onCreate it reads a wallpaper list from its arguments. It shows that list in a two-column
 * grid through WallAdapter and acts as the adapter's click listener itself. A tap starts
 * WallpaperFullActivity with the tapped Wallpaper as an extra.
 */
package app.icons;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.model.Wallpaper;
import app.icons.ui.IconClickListener;
import app.icons.ui.WallAdapter;

import com.lornetro.drawon.R;
import com.lornetro.drawon.WallpaperFullActivity;

import java.util.ArrayList;

/**
 * Grid of the wallpapers passed under "WallpaperFrag_data"; a tap opens one in
 * WallpaperFullActivity.
 */
public class WallpaperFragment extends Fragment implements IconClickListener {

    public ArrayList<Wallpaper> wallpapers;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created. With none, getArguments() returns
        // null and this line throws. The cast is unchecked.
        wallpapers = (ArrayList<Wallpaper>) getArguments().getSerializable("WallpaperFrag_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter is given this same list, so a click position indexes wallpapers directly.
        WallAdapter adapter = new WallAdapter(getActivity(), wallpapers);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onIconClick(int position) {
        Intent intent = new Intent(getActivity(), WallpaperFullActivity.class);
        // This works because Wallpaper is Serializable, which lets it travel as an intent extra.
        intent.putExtra("wallpaper_activity_data", wallpapers.get(position));
        startActivity(intent);
    }
}
