/*
 * Shows the home card with a button that opens a link from resources. When tracking is allowed,
 * the button first sends a rate_review event, and it shows a toast if no app can open the link.
 * Each onStart schedules two rows to be revealed and animated half a second later. onStop and
 * onDestroy cancel that pending reveal.
 */
package app.icons;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTrackers;
import app.common.ThemeManager;
import app.common.ThemePrefs;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lornetro.drawon.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HomeFragment extends Fragment {

    public Handler handler;
    public Runnable revealRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View back = getActivity().findViewById(R.id.card_back);

        int theme = ThemeManager.applyAppThemeAndGetIndex(getActivity());

        if (theme == 0) {
            back.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
        } else {
            back.setBackgroundColor(getResources().getColor(R.color.cardview_dark_background));
        }

        Button button = getActivity().findViewById(R.id.button1);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent before the link is opened, so it is recorded even when no app
                // can handle the link.
                if (ThemePrefs.isUsageTracked(getActivity())) {
                    Tracker tracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
                    tracker.send(new HitBuilders.EventBuilder("button_press", "rate_review")
                            .setLabel("HomeFrag")
                            .build());
                }

                Intent i = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(getString(R.string.app_card1_link)));

                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        if (ThemePrefs.isUsageTracked(getActivity())) {
            Tracker tracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
            tracker.setScreenName("HomeFrag");
        }

        // A new Handler and Runnable are made on every start. Because it is created on the main
        // thread, the Handler posts the reveal back to it.
        handler = new Handler();
        revealRunnable = new Runnable() {

            @Override
            public void run() {
                // This relies on the fragment still being attached when the Runnable fires; onStop
                // removes the callback so it cannot run after the fragment stops.
                View row1 = getActivity().findViewById(R.id.row1);
                View row2 = getActivity().findViewById(R.id.row2);
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.DropOut).duration(1000).playOn(row1);
                YoYo.with(Techniques.DropOut).duration(1000).playOn(row2);
            }
        };

        // With a 500 ms delay, the rows appear half a second after start and then drop in over
        // 1000 ms each.
        handler.postDelayed(revealRunnable, 500);
    }

    @Override
    public void onStop() {
        super.onStop();

        // handler is null if onStart never ran. removeCallbacks targets the current
        // revealRunnable, which is the one posted by the latest onStart.
        if (handler != null) {
            handler.removeCallbacks(revealRunnable);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Repeats the removal done in onStop; it has no effect when nothing is pending.
        if (handler != null) {
            handler.removeCallbacks(revealRunnable);
        }

    }
}
