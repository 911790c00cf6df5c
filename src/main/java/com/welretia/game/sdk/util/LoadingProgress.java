package com.welretia.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Loading dialog with a spinning progress bar, shown while a video ad prepares.
 */
public class LoadingProgress extends Dialog {

    public LoadingProgress(Context context, int themeResId) {
        super(context, themeResId);
        // The default ProgressBar is indeterminate, so it spins without progress updates.
        setContentView(new ProgressBar(context));
    }
}
