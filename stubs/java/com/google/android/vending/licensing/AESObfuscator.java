/*
 * Stand-in for Google Play's License Verification Library, which no registry serves:
 * the obfuscator of the policy's stored answers. The stand-in stores no answers.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
