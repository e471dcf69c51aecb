package lib.eloquence.common.app;

import android.preference.PreferenceActivity;

/**
 * <p>Base of the settings activities.</p>
 */

@SuppressWarnings("deprecation")
public abstract class PreferenceActivityBase extends PreferenceActivity {
}
