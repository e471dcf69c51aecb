/*
 * Stand-in for Google Play's License Verification Library, which no registry serves:
 * the policy that a licence checker is built with.
 */
package com.google.android.vending.licensing;

public interface Policy {
}
