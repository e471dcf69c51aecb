/*
 * Stand-in for the licence policy of Google Play's License Verification Library, which no
 * registry serves (the code names it by its obfuscated name). It keeps no answers.
 */
package b.a.a.a.a;

import android.content.Context;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.Policy;

public class o implements Policy {

    public o(Context context, AESObfuscator obfuscator) {
    }
}
