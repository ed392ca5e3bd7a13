/*
 * Shows a help screen driven by a spinner in the action bar. Parallel resource arrays are combined
 * into HelpItem entries, and picking one fills the icon, title, content and link views and
 * animates them in. While the screen shows, the action bar title is hidden in onActivityCreated
 * and onStart and restored in onStop. The spinner is hidden again when the view is destroyed.
 */
package app.icons;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTrackers;
import app.common.ThemeManager;
import app.common.ThemePrefs;
import app.icons.ui.HelpItem;
import app.icons.ui.HelpSpinnerAdapter;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lornetro.drawon.R;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class HelpFragment extends Fragment {

    public ActionBar actionBar;
    public Spinner spinner;
    public String selectedTitle;
    public ArrayList<HelpItem> helpItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_help, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CardView card1 = getActivity().findViewById(R.id.card1);
        CardView card2 = getActivity().findViewById(R.id.card2);

        View back1 = getActivity().findViewById(R.id.card_back1);
        View back2 = getActivity().findViewById(R.id.card_back2);

        int theme = ThemeManager.applyAppThemeAndGetIndex(getActivity());

        if (theme == 0) {
            back1.setBackgroundColor(getActivity().getResources().getColor(R.color.cardview_light_background));
            back2.setBackgroundColor(getActivity().getResources().getColor(R.color.cardview_light_background));
        } else {
            back1.setBackgroundColor(getActivity().getResources().getColor(R.color.cardview_dark_background));
            back2.setBackgroundColor(getActivity().getResources().getColor(R.color.cardview_dark_background));
        }

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        // All five arrays are read by the same index, so each string array needs at least as many
        // entries as help_sections, or the loop throws ArrayIndexOutOfBoundsException.
        final String[] help_sections = getResources().getStringArray(R.array.launchers);
        final String[] help_content = getResources().getStringArray(R.array.launchersDetails_help);
        final String[] help_links = getResources().getStringArray(R.array.launchersDetails_help_icons);
        final TypedArray help_icons = getResources().obtainTypedArray(R.array.launchersIcons_help);
        final TypedArray help_icons_large = getResources().obtainTypedArray(R.array.launchersIcons_help_large);

        helpItems = new ArrayList<HelpItem>();

        for(int i = 0; i < help_sections.length; i++) {
            // The -1 default is the id returned when an icon entry holds no resource reference.
            helpItems.add(new HelpItem(help_sections[i], help_icons.getResourceId(i, -1), help_icons_large.getResourceId(i, -1), help_content[i], help_links[i]));
        }
        // The TypedArrays are recycled once the ids are copied into the items, and must not be
        // read after this.
        help_icons.recycle();
        help_icons_large.recycle();

        // The action bar's themed context styles the spinner rows to match the action bar rather
        // than the fragment content.
        HelpSpinnerAdapter spinnerAdapter = new HelpSpinnerAdapter(actionBar.getThemedContext(), helpItems);

        // The spinner is part of the activity layout, not this fragment, so it is made visible
        // here and hidden again in onDestroyView.
        spinner = getActivity().findViewById(R.id.spinner_nav);
        spinner.setVisibility(View.VISIBLE);

        // Reversed by setDisplayShowTitleEnabled(true) in onStop, and set again in onStart.
        actionBar.setDisplayShowTitleEnabled(false);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A Spinner reports its initial selection after the adapter is set, so this also fills
            // the page for position 0 without a tap.
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long itemPosition) {
                ImageView icon = getActivity().findViewById(R.id.help_icon);
                TextView title = getActivity().findViewById(R.id.help_title);
                TextView content = getActivity().findViewById(R.id.help_content);
                TextView link = getActivity().findViewById(R.id.help_content_icon);

                // The position indexes helpItems directly because the adapter was built from this
                // same list.
                selectedTitle = helpItems.get(position).getTitle();
                title.setText(helpItems.get(position).getTitle());
                content.setText(helpItems.get(position).getSubtitle());
                link.setText(helpItems.get(position).getLink());
                icon.setImageResource(helpItems.get(position).getLargeIconRes());

                link.invalidate();
                content.invalidate();
                title.invalidate();
                icon.invalidate();

                // Every selection replays the animations. The icon drops in while the three text
                // views fade in, each over 1000 ms.
                YoYo.with(Techniques.DropOut).duration(1000).playOn(icon);
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(content);
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(link);
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(title);
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Ignore
            }
        });

        // The two cards bounce in once each time onActivityCreated runs, separately from the
        // per-selection animations.
        YoYo.with(Techniques.BounceInUp).duration(1000).playOn(card1);
        YoYo.with(Techniques.BounceInUp).duration(1000).playOn(card2);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The spinner lives in the activity's action bar layout and outlives this view, so without
        // this it would stay on screen.
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores the action bar state changed in onActivityCreated.
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title stays off while the help spinner shows, also after a return from the
        // background.
        actionBar.setDisplayShowTitleEnabled(false);
        // The tracking check and the screen name work as in the other screens: "help" only tags
        // later hits.
        if (ThemePrefs.isUsageTracked(getActivity())) {
            Tracker tracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
            tracker.setScreenName("help");
        }
    }
}
