// Stand-in for the maker's Firebase setup: there is no Firebase project here.
package com.zenlavex.library;

import android.app.Activity;

public class FirebaseWrapper {
    public static void init(Activity activity) {
    }
}
