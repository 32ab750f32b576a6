// Stand-in for the voice library com.yzy.voice (a library not served by the registry), under its obfuscated names: b_2.a(context)
// is the player, a(text) speaks a text. There is no speech engine: the text goes to the Android
// log and is kept (lastSpoken).
package com.yzy.voice;

import android.content.Context;
import android.util.Log;

public class b_2 {
    private static b_2 instance;
    private static String lastSpoken;

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    public void a(String text) {
        lastSpoken = text;
        Log.i("VoicePlayer", text);
    }

    public static String lastSpoken() {
        return lastSpoken;
    }
}
