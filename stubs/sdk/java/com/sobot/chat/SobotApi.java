// Stand-in for the Sobot chat SDK's SobotApi (a library not served by the registry). The chat service can't be reached: opening it
// says so in a toast and keeps who asked (lastChat).
package com.sobot.chat;

import android.content.Context;
import android.widget.Toast;

import com.sobot.chat.api.model.Information;

public class SobotApi {
    private static Information lastChat;

    public static void startSobotChat(Context context, Information information) {
        lastChat = information;
        Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }

    /** Who opened the chat last, or null. */
    public static Information lastChat() {
        return lastChat;
    }
}
