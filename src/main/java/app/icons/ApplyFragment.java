/*
 * Builds the launcher list from three resource arrays read side by side. A launcher counts as
 * installed when ThemeApplier.checkInstalled returns the app's "installed" string, and the list is
 * shown vertically. Tapping an installed launcher passes its title to ThemeApplier.applyTheme, and
 * tapping any other shows a short not-installed toast. The adapter gets the same list that the
 * click handler indexes, so a click position always names the tapped card.
 */
package app.icons;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ThemeApplier;
import app.icons.ui.LauncherAdapter;
import app.icons.ui.LauncherItem;

import com.lornetro.drawon.R;

import java.util.ArrayList;

/**
 * One card per launcher; tapping an installed one applies the icon theme through it.
 */
public class ApplyFragment extends Fragment {

    public RecyclerView recyclerView;
    public ArrayList<LauncherItem> launchers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid layout is reused here only for its recycler_view.
        return inflater.inflate(R.layout.fragment_icons_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Titles, packages and icons are read by the same index.
        String[] titles = getResources().getStringArray(R.array.launchers);
        String[] packages = getResources().getStringArray(R.array.launchers_packages);
        TypedArray icons = getResources().obtainTypedArray(R.array.launchersIcons_help);
        String installed = getString(R.string.installed);

        launchers = new ArrayList<>();
        // The loop runs over titles, so packages needs at least as many entries, or packages[i]
        // throws. An icon entry that is not a resource gives an id of 0.
        for (int i = 0; i < titles.length; i++) {
            launchers.add(new LauncherItem(titles[i], icons.getResourceId(i, 0),
                    ThemeApplier.checkInstalled(getActivity(), packages[i]).equals(installed)));
        }
        // The TypedArray is recycled only after every id has been read, and it must not be used
        // afterwards.
        icons.recycle();

        LauncherAdapter adapter = new LauncherAdapter(getActivity());
        adapter.setItems(launchers);
        adapter.setListener(new LauncherAdapter.LauncherClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                LauncherItem launcher = launchers.get(position);
                if (launcher.getInstalled()) {
                    // applyTheme gets the displayed title, not the package name.
                    ThemeApplier.applyTheme(getActivity(), launcher.getTitle());
                } else {
                    Toast.makeText(getActivity(), launcher.getTitle() + " " + getString(R.string.not_installed), Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
