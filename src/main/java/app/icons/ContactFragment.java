/*
 * Shows contact cards that each hand off to another app. The email card sends an ACTION_SEND
 * intent prefilled with the app's address and the app name as subject. The other three cards open
 * links from string resources with ACTION_VIEW. Card backgrounds follow the theme index, and when
 * usage tracking is allowed the screen name is set on start.
 */
package app.icons;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTrackers;
import app.common.ThemeManager;
import app.common.ThemePrefs;

import com.lornetro.drawon.R;
import com.google.android.gms.analytics.Tracker;

public class ContactFragment extends Fragment {

    public CardView contactCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are looked up through the activity, not the fragment's own view. That works
        // here because onCreateView has already inflated the layout into the activity's hierarchy.
        View back1 = getActivity().findViewById(R.id.card1_back);
        View back2 = getActivity().findViewById(R.id.card2_back);
        View back3 = getActivity().findViewById(R.id.card3_back);
        View back4 = getActivity().findViewById(R.id.card4_back);

        // Index 0 picks the light card background; any other index picks the dark one.
        int theme = ThemeManager.applyAppThemeAndGetIndex(getActivity());

        if (theme == 0) {
            back1.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
            back2.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
            back3.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
            back4.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
        } else {
            back1.setBackgroundColor(getResources().getColor(R.color.cardview_dark_background));
            back2.setBackgroundColor(getResources().getColor(R.color.cardview_dark_background));
            back3.setBackgroundColor(getResources().getColor(R.color.cardview_dark_background));
            back4.setBackgroundColor(getResources().getColor(R.color.cardview_dark_background));
        }


        // The same field is reassigned for each card. Each listener stays bound to the card it was
        // set on, and the field ends up holding only the last card looked up.
        contactCard = getActivity().findViewById(R.id.contact_email);

        contactCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any RuntimeException, including ActivityNotFoundException when no app handles
                // the intent, is only logged, so such a tap shows nothing to the user.
                try {
                    final String[] emails;
                    Intent email = new Intent(Intent.ACTION_SEND);
                    emails = new String[]{getString(R.string.app_email)};
                    email.putExtra(Intent.EXTRA_EMAIL, emails);
                    email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // With the text/plain type, the system offers any app that accepts plain-text
                    // sends, not only mail clients.
                    email.setType("text/plain");
                    startActivity(email);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });

        contactCard = getActivity().findViewById(R.id.contact_gplus);

        contactCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uri.parse does not validate the string; a link that no installed app can
                    // open ends up in the catch below.
                    Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.app_gplus2)));
                    startActivity(i);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });

        contactCard = getActivity().findViewById(R.id.contact_twitter);

        contactCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.app_twitter)));
                    startActivity(i);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });

        contactCard = getActivity().findViewById(R.id.contact_facebook);

        contactCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.app_facebook)));
                    startActivity(i);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The singleton is touched only when tracking is allowed, and in that case getInstance
        // throws if AnalyticsTrackers.initialize has not run.
        if (ThemePrefs.isUsageTracked(getActivity())) {
            Tracker tracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
            // setScreenName only tags later hits with this name; no hit is sent here.
            tracker.setScreenName("ContactFrag");
        }
    }
}
