/*
 * Shows a grid of drawable icons whose resource ids arrive as a serializable list under the
 * "IconsGrid" argument. onCreate reads the list, and onViewCreated wraps each id in an IconItem
 * and hands the items to IconGridAdapter with this fragment as click listener, so onIconClick
 * receives positions into that same list. When picker mode is on, a click returns the icon to the
 * calling activity as a shortcut. Otherwise it opens a dialog showing the icon and its indexed
 * name, themed light only when the theme index is 0.
 */
package app.flags.ui;

import android.app.SearchManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import app.analytics.AnalyticsTrackers;
import app.icons.ui.IconClickListener;
import app.icons.ui.IconGridAdapter;
import app.flags.IconPickerMode;
import app.icons2.IconItem;
import app.icons2.ShortcutSender;
import app.common.ThemeManager;
import app.common.ThemePrefs;

import com.lornetro.drawon.R;
import com.lornetro.drawon.ThemeApp;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class IconsGridFragment extends Fragment implements IconClickListener {

    /**
     * Drawable resource ids in grid order. Adapter positions index straight into this list, so it
     * must stay in step with the items given to the adapter.
     */
    public ArrayList<Integer> iconIds;
    public RecyclerView recyclerView;

    @Override
    public void onIconClick(int position) {

        Integer icon = iconIds.get(position);

        if (IconPickerMode.getEnabled()) {

            // Cleared before sending so picker mode covers a single pick; createShortcut then sets
            // the result and finishes the activity.
            IconPickerMode.setEnabled(false);

            ShortcutSender.createShortcut(getActivity(), icon);

        } else {

            // The name comes from the search index. When this icon has no row the cursor is
            // empty, getString throws, and the snackbar below is shown instead. The cursor is
            // closed either way.
            try (Cursor cursor = ThemeApp.helper.queryByIconId(icon)) {
                String name = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

                builder.customView(R.layout.dialog_icon, false);
                builder.theme(getDialogTheme());
                builder.positiveText("Close");

                builder.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }
                });

                MaterialDialog dialog = builder.build();

                // The custom view exists only after build, so its views are filled between build
                // and show.
                View dialogView = dialog.getCustomView();

                TextView nameView = dialogView.findViewById(R.id.icon_name);
                ImageView iconView = dialogView.findViewById(R.id.icon);

                nameView.setText(name);
                // The image comes from the clicked resource id itself, not from the cursor row.
                iconView.setImageResource(icon);

                dialog.show();

            } catch (Exception e) {
                // Any exception in the block ends up here, not only an empty cursor, and every one
                // shows the indexing message.
                Snackbar.make(getActivity().getWindow()
                        .getDecorView().findViewById(android.R.id.content)
                        .findViewById(android.R.id.content), "Phone is still indexing the icons, please try again in some seconds", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    public final Theme getDialogTheme() {
        // Only index 0 gives LIGHT; every other index gives DARK.
        if (ThemeManager.applyAppThemeAndGetIndex(getActivity()) == 0)
            return Theme.LIGHT;
        else
            return Theme.DARK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unchecked cast, so the caller must store an ArrayList<Integer> under "IconsGrid".
        // Without an arguments bundle this line throws, and if the key is missing iconIds stays
        // null.
        iconIds = (ArrayList<Integer>) getArguments().getSerializable("IconsGrid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons_grid, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (ThemePrefs.isUsageTracked(getActivity())) {
            // The screen name is sent on every start, but only while usage tracking is enabled.
            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).setScreenName("IconsGrid");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The column count is read from an integer resource, so it can differ by configuration.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_icon));
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<IconItem> items = new ArrayList<>();

        // A null or empty list gives an empty grid instead of an error, and with no cells
        // onIconClick is never reached.
        if (iconIds != null && iconIds.size() != 0) {
            for (int x = 0; x < iconIds.size(); x++) {
                IconItem item = new IconItem(iconIds.get(x));

                items.add(item);
            }
        }

        IconGridAdapter adapter = new IconGridAdapter(getActivity());

        adapter.setItems(items);
        // Clicks come back to onIconClick as positions, which are resolved through iconIds.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }
}
