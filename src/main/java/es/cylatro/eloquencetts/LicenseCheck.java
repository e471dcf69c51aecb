package es.cylatro.eloquencetts;

/**
 * <p>Receives the buttons of the license dialog.</p>
 */

public interface LicenseCheck {

	void onDialogPositiveClick();

	void onDialogNegativeClick();

	void onDialogDismissed();
}
