/*
 * Holds the per-category lists of icon resource ids as static state shared across the app.
 * loadIcons starts an IconPackLoadTask, which fills the lists through the setters one category at
 * a time. Each getter returns null until its category has been set, and IconsLoaded shows when all
 * of them are filled. Getters return the stored list itself, so a caller's changes are seen
 * everywhere.
 */
package app.icons2;

import android.content.Context;

import java.util.ArrayList;

public class IconRegistry {

    /**
     * Only the most recently started task is kept. Calling loadIcons again starts another load,
     * whose lists replace the earlier ones as each is set.
     */
    public static IconPackLoadTask loadTask;

    public static ArrayList<Integer> newIcons;
    public static ArrayList<Integer> appIcons;
    public static ArrayList<Integer> gameIcons;
    public static ArrayList<Integer> systemIcons;
    public static ArrayList<Integer> googleIcons;
    public static ArrayList<Integer> miscIcons;
    public static ArrayList<Integer> calendarIcons;

    public static void loadIcons(Context context) {
        loadTask = new IconPackLoadTask();
        loadTask.setContext(context);
        loadTask.execute();
    }

    public static ArrayList<Integer> getNewIcons() {
        return newIcons;
    }

    public static ArrayList<Integer> getAppIcons() {
        return appIcons;
    }

    public static ArrayList<Integer> getGameIcons() {
        return gameIcons;
    }

    public static ArrayList<Integer> getSystemIcons() {
        return systemIcons;
    }

    public static ArrayList<Integer> getGoogleIcons() {
        return googleIcons;
    }

    public static ArrayList<Integer> getMiscIcons() {
        return miscIcons;
    }

    public static ArrayList<Integer> getCalendarIcons() {
        return calendarIcons;
    }

    public static void setNewIcons(ArrayList<Integer> newIcons) {
        IconRegistry.newIcons = newIcons;
    }

    public static void setAppIcons(ArrayList<Integer> appIcons) {
        IconRegistry.appIcons = appIcons;
    }

    public static void setGameIcons(ArrayList<Integer> gameIcons) {
        IconRegistry.gameIcons = gameIcons;
    }

    public static void setSystemIcons(ArrayList<Integer> systemIcons) {
        IconRegistry.systemIcons = systemIcons;
    }

    public static void setGoogleIcons(ArrayList<Integer> googleIcons) {
        IconRegistry.googleIcons = googleIcons;
    }

    public static void setMiscIcons(ArrayList<Integer> miscIcons) {
        IconRegistry.miscIcons = miscIcons;
    }

    public static void setCalendarIcons(ArrayList<Integer> calendarIcons) {
        IconRegistry.calendarIcons = calendarIcons;
    }
}
