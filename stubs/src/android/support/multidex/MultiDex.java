// Stand-in for the support library's android.support.multidex.MultiDex: on API 21+ the runtime
// loads every dex itself, so install has nothing to do (the served 1.0.3 fails under the JVM).
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
