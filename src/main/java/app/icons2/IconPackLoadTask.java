/*
 * Runs off the main thread to turn seven string arrays of drawable names into lists of resource
 * ids, one list per category, kept in array order. Each name gets a "drawable/" prefix and is
 * looked up in the app package. A result of 0 means there is no such drawable, and that name is
 * skipped. Each finished list goes into IconRegistry at once, so a reader may find early
 * categories filled while later ones are still null. After that, onPostExecute on the main thread
 * sets IconsLoaded to true. setContext must be called before execute, because doInBackground reads
 * the context first.
 */
package app.icons2;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import app.flags.IconsLoaded;

import com.lornetro.drawon.R;

import java.util.ArrayList;

public class IconPackLoadTask extends AsyncTask<Void, Integer, ArrayList<Integer>> {

    public Context context;

    /**
     * The task keeps these fields, and the same list objects are handed to IconRegistry rather
     * than copies.
     */
    public ArrayList<Integer> newIcons;
    public ArrayList<Integer> appIcons;
    public ArrayList<Integer> gameIcons;
    public ArrayList<Integer> systemIcons;
    public ArrayList<Integer> googleIcons;
    public ArrayList<Integer> miscIcons;
    public ArrayList<Integer> calendarIcons;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public ArrayList<Integer> doInBackground(Void... params) {

        Resources resources = context.getResources();

        //Add new icons
        newIcons = new ArrayList<>();

        // Shared by every loop below to hold the id from the current lookup.
        int x;

        String[] iconsNew = resources.getStringArray(R.array.icon_pack_new);
        int mCountNew = iconsNew.length;
        for (int i = 0; i < mCountNew; i++) {
            String path = "drawable/" + iconsNew[i];
            x = context.getResources().getIdentifier(path, null, context.getPackageName());
            // Unknown names drop out. For example, three names with one missing give a list of two
            // ids, so list positions no longer line up with array positions.
            if (x != 0) {
                newIcons.add(x);
            }
        }

        // Each category is published as soon as its loop ends, before the next array is read.
        IconRegistry.setNewIcons(newIcons);

        //Add icons for apps
        appIcons = new ArrayList<>();

        String[] iconsA = resources.getStringArray(R.array.icon_pack_apps);
        int mCountA = iconsA.length;
        for (int i = 0; i < mCountA; i++) {
            String path = "drawable/" + iconsA[i];
            x = context.getResources().getIdentifier(path, null, context.getPackageName());
            if (x != 0) {
                appIcons.add(x);
            }
        }

        IconRegistry.setAppIcons(appIcons);

        //Add icons for games
        gameIcons = new ArrayList<>();

        String[] iconsG = resources.getStringArray(R.array.icon_pack_games);
        int mCountG = iconsG.length;
        for (int i = 0; i < mCountG; i++) {
            String path = "drawable/" + iconsG[i];
            x = context.getResources().getIdentifier(path, null, context.getPackageName());
            if (x != 0) {
                gameIcons.add(x);
            }
        }

        IconRegistry.setGameIcons(gameIcons);

        //Add icons for system
        systemIcons = new ArrayList<>();

        String[] iconsS = resources.getStringArray(R.array.icon_pack_system);
        int mCountS = iconsS.length;
        for (int i = 0; i < mCountS; i++) {
            String path = "drawable/" + iconsS[i];
            x = context.getResources().getIdentifier(path, null, context.getPackageName());
            if (x != 0) {
                systemIcons.add(x);
            }
        }

        IconRegistry.setSystemIcons(systemIcons);

        //Add icons for Google
        googleIcons = new ArrayList<>();

        String[] iconsGo = resources.getStringArray(R.array.icon_pack_google);
        int mCountGo = iconsGo.length;
        for (int i = 0; i < mCountGo; i++) {
            String path = "drawable/" + iconsGo[i];
            x = context.getResources().getIdentifier(path, null, context.getPackageName());
            if (x != 0) {
                googleIcons.add(x);
            }
        }

        IconRegistry.setGoogleIcons(googleIcons);

        //Add icons for Misc
        miscIcons = new ArrayList<>();

        String[] iconsMi = resources.getStringArray(R.array.icon_pack_misc);
        int mCountMi = iconsMi.length;
        for (int i = 0; i < mCountMi; i++) {
            String path = "drawable/" + iconsMi[i];
            x = context.getResources().getIdentifier(path, null, context.getPackageName());
            if (x != 0) {
                miscIcons.add(x);
            }
        }

        IconRegistry.setMiscIcons(miscIcons);

        //Add icons for Calendars
        calendarIcons = new ArrayList<>();

        String[] iconsCa = resources.getStringArray(R.array.icon_pack_calendars);
        int mCountCa = iconsCa.length;
        for (int i = 0; i < mCountCa; i++) {
            String path = "drawable/" + iconsCa[i];
            x = context.getResources().getIdentifier(path, null, context.getPackageName());
            if (x != 0) {
                calendarIcons.add(x);
            }
        }

        IconRegistry.setCalendarIcons(calendarIcons);

        // The return value goes unused; callers get the results only through IconRegistry.
        return null;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
    }

    @Override
    public void onPostExecute(ArrayList<Integer> res) {
        // Called on the main thread only after doInBackground has returned, so every IconRegistry
        // list is already set when the flag turns true.
        IconsLoaded.setEnabled(true);
    }
}
