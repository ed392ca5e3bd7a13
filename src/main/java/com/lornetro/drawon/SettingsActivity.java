/*
 * Sets up a toolbar, a switch bound to the stored usage-tracking preference, and two buttons that
 * clear the general cache and the wallpaper cache through ThemeApp. showSizes runs once at
 * creation and again after each clear. It reads both sizes again and formats them as short byte
 * counts.
 */
package com.lornetro.drawon;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.common.ThemeManager;
import app.common.ThemePrefs;

/**
 * Usage and crash reports switch, and the two cache clears with their sizes.
 */
public class SettingsActivity extends AppCompatActivity {

    public TextView cacheSize, wallpaperCacheSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or the inflated
        // views keep the manifest theme.
        ThemeManager.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.drawer_settings);

        SwitchCompat usage = findViewById(R.id.settings_usage);
        usage.setChecked(ThemePrefs.isUsageTracked(this));
        usage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The analytics opt-out follows the stored value at the next start.
                ThemePrefs.setUsageTracked(SettingsActivity.this, isChecked);
                // Turning tracking on starts the reporting at once; turning it off only stores the
                // choice.
                if (isChecked) {
                    ThemeApp.initFabric();
                }
            }
        });

        // Both views are kept in fields because showSizes updates them after every clear.
        cacheSize = findViewById(R.id.settings_cache_size);
        wallpaperCacheSize = findViewById(R.id.settings_wallpaper_size);
        findViewById(R.id.settings_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeApp.clearCache(SettingsActivity.this);
                // Sizes are read again after the clear, so the label shows what is left.
                showSizes();
            }
        });
        findViewById(R.id.settings_clear_wallpapers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeApp.clearWallpaperCache();
                showSizes();
            }
        });
        showSizes();
    }

    public void showSizes() {
        cacheSize.setText(Formatter.formatShortFileSize(this, ThemeApp.getCacheSize()));
        wallpaperCacheSize.setText(Formatter.formatShortFileSize(this, ThemeApp.getWallpaperCacheSize()));
    }
}
