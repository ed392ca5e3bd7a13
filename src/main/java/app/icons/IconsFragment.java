/*
 * Shows icon pages in a ViewPager tied to the activity's shared TabLayout, and adds a search
 * action to the options menu. onViewCreated builds the pager adapter and shows the tabs, and
 * onDestroy hides the tabs again. onResume rebuilds the adapter only when the IconPagesReload flag
 * is set, then clears the flag so the rebuild happens once per request. The query listener marks
 * every query as handled without filtering anything.
 */
package app.icons;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lornetro.drawon.R;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

import app.analytics.AnalyticsTrackers;
import app.common.ThemePrefs;
import app.flags.IconPagesReload;
import app.icons.ui.IconsPagerAdapter;

public class IconsFragment extends Fragment {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public SearchView.OnQueryTextListener queryListener;
    public SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the fragment keeps the listener and field objects across rotation, while views
        // and the menu are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.icon_menu, menu);

        // searchView is set only if the inflated menu contains the search item.
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        // Finds the support search view's text field. Setting the cursor drawable resource to 0
        // makes the cursor take the text color. Any failure, for example a missing field, is
        // ignored and the default cursor stays.
        AutoCompleteTextView searchText = searchView.findViewById(R.id.search_src_text);
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchText, 0);
        } catch (Exception e) { }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            // Both methods return true, so the SearchView treats each query as handled by this
            // listener.
            queryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryListener);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.search) {
            // Search is reported as not consumed, leaving its handling to the default menu
            // processing.
            return false;
        }
        // Every other item re-attaches the same listener before the default handling runs.
        searchView.setOnQueryTextListener(queryListener);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Invalidating rebuilds the options menu on return, and the keyboard is hidden using this
        // fragment's window token.
        getActivity().invalidateOptionsMenu();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A static flag that other screens can set. It is cleared after the rebuild so that later
        // resumes keep the current pages.
        if (IconPagesReload.getEnabled()) {
            viewPager.setAdapter(new IconsPagerAdapter(getChildFragmentManager(), getActivity()));
            tabLayout.setupWithViewPager(viewPager);
            IconPagesReload.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ThemePrefs.isUsageTracked(getActivity())) {
            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).setScreenName("IconsFrag");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setVisibility(View.VISIBLE);
        // The child fragment manager nests the pages inside this fragment.
        viewPager.setAdapter(new IconsPagerAdapter(getChildFragmentManager(), getActivity()));

        // The tab bar belongs to the activity's layout, which is why onDestroy hides it again.
        tabLayout = getActivity().findViewById(R.id.tabs);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);

        // Hides the activity's shared spinner, which IconRequestFragment shows while loading.
        getActivity().findViewById(R.id.base_progressSpinner).setVisibility(View.INVISIBLE);
    }
}
