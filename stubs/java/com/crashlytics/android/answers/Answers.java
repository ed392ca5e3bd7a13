package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Answers usage-reporting kit (a service no registry serves); it reports nothing.
 */
public class Answers extends Kit {
}
