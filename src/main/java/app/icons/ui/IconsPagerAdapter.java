/*
 * Builds the tabs of the icon browser. Each page is a new IconsGridFragment whose "IconsGrid"
 * argument carries one icon list from IconRegistry, and each tab title is a section string. The
 * integer resource newicons is read once, in the constructor: 0 adds a new-icons page in front for
 * seven pages, and any other value gives six. getCount, getItem and getPageTitle each branch on
 * the same variant and must stay in step, since a position their switches do not cover yields
 * null.
 */
package app.icons.ui;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lornetro.drawon.R;

import app.icons2.IconRegistry;
import app.flags.ui.IconsGridFragment;

public class IconsPagerAdapter extends FragmentPagerAdapter {
    public Context context;
    // 0 shows an additional first page (icon_section1)
    public int variant;

    public IconsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        variant = context.getResources().getInteger(R.integer.newicons);
    }


    @Override
    public int getCount() {
        // Seven pages with the extra new-icons section and six without it; this count bounds the
        // positions the pager asks the other two methods for.
        if(variant == 0) return 7;
        else return 6;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a fresh fragment and bundle. FragmentPagerAdapter calls getItem only for
        // pages it has not already created, so a list is put into the arguments when its page is
        // first built.
        Fragment fragment = new IconsGridFragment();
        Bundle args = new Bundle();
        if(variant == 0) {
            switch (position) {
                case 0: {
                    // Every page stores its list under the same "IconsGrid" key, so only the list
                    // differs from page to page.
                    args.putSerializable("IconsGrid", IconRegistry.getNewIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
                case 1: {
                    args.putSerializable("IconsGrid", IconRegistry.getAppIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
                case 2: {
                    args.putSerializable("IconsGrid", IconRegistry.getGameIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
                case 3: {
                    args.putSerializable("IconsGrid", IconRegistry.getGoogleIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
                case 4: {
                    args.putSerializable("IconsGrid", IconRegistry.getSystemIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
                case 5: {
                    args.putSerializable("IconsGrid", IconRegistry.getMiscIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
                case 6: {
                    args.putSerializable("IconsGrid", IconRegistry.getCalendarIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
            }
        }else{
            // Without the new-icons page every list moves down one position: here position 0 holds
            // app icons, which sit at position 1 when variant is 0.
            switch (position){
                case 0: {
                    args.putSerializable("IconsGrid", IconRegistry.getAppIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
                case 1: {
                    args.putSerializable("IconsGrid", IconRegistry.getGameIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
                case 2: {
                    args.putSerializable("IconsGrid", IconRegistry.getGoogleIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
                case 3: {
                    args.putSerializable("IconsGrid", IconRegistry.getSystemIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
                case 4: {
                    args.putSerializable("IconsGrid", IconRegistry.getMiscIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
                case 5: {
                    args.putSerializable("IconsGrid", IconRegistry.getCalendarIcons());
                    fragment.setArguments(args);
                    return fragment;
                }
            }
        }
        // Reached only for positions outside the switch in use, such as 6 when variant is not 0,
        // and the pager then gets no fragment.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(variant == 0) {
            switch (position) {
                case 0: {
                    return context.getString(R.string.icon_section1);
                }
                case 1: {
                    return context.getString(R.string.icon_section2);
                }
                case 2: {
                    return context.getString(R.string.icon_section3);
                }
                case 3: {
                    return context.getString(R.string.icon_section4);
                }
                case 4: {
                    return context.getString(R.string.icon_section5);
                }
                case 5: {
                    return context.getString(R.string.icon_section6);
                }
                case 6: {
                    return context.getString(R.string.icon_section7);
                }
            }
        }else{
            // Titles shift the same way as pages. With a non-zero variant, position 2 shows
            // icon_section4 over the Google icons grid, which matches position 3 when variant is
            // 0.
            switch (position){
                case 0: {
                    return context.getString(R.string.icon_section2);
                }
                case 1: {
                    return context.getString(R.string.icon_section3);
                }
                case 2: {
                    return context.getString(R.string.icon_section4);
                }
                case 3: {
                    return context.getString(R.string.icon_section5);
                }
                case 4: {
                    return context.getString(R.string.icon_section6);
                }
                case 5: {
                    return context.getString(R.string.icon_section7);
                }
            }
        }
        // Null for any position that the selected switch does not cover.
        return null;
    }
}
