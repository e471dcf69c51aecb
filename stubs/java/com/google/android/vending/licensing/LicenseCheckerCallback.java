/*
 * Stand-in for Google Play's License Verification Library, which no registry serves:
 * the callback that receives a licence check's answer.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
