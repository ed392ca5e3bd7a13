package com.google.android.apps.muzei.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Muzei art source API (the host app Muzei is not served): a service that handles
 * the "next artwork" command by calling onUpdate, and keeps what the source publishes as its
 * current artwork.
 */
public abstract class MuzeiArtSource extends Service {

    public static final String ACTION_HANDLE_COMMAND = "com.google.android.apps.muzei.api.action.HANDLE_COMMAND";
    public static final String EXTRA_COMMAND_ID = "com.google.android.apps.muzei.api.extra.COMMAND_ID";
    public static final int BUILTIN_COMMAND_ID_NEXT_ARTWORK = 1001;
    public static final int UPDATE_REASON_USER_NEXT = 2;

    public final String name;
    public Artwork currentArtwork;

    public MuzeiArtSource(String name) {
        this.name = name;
    }

    public abstract void onUpdate(int reason);

    public final void publishArtwork(Artwork artwork) {
        currentArtwork = artwork;
    }

    public final Artwork getCurrentArtwork() {
        return currentArtwork;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_HANDLE_COMMAND.equals(intent.getAction())
                && intent.getIntExtra(EXTRA_COMMAND_ID, 0) == BUILTIN_COMMAND_ID_NEXT_ARTWORK) {
            onUpdate(UPDATE_REASON_USER_NEXT);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
