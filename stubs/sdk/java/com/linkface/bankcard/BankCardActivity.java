// Stand-in for LinkFace's bank card scan screen (not served by the registry). There is no camera:
// it "takes" a drawn picture of a bank card, leaves its JPEG bytes in LFIntentTransportData under
// "com.linkface.card.image" and finishes with result code 1 (success), as the SDK does.
package com.linkface.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.linkface.utils.CardPicture;
import com.linkface.utils.LFIntentTransportData;

public class BankCardActivity extends Activity {
    public static final int RESULT_SCAN_OK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] picture = CardPicture.jpeg(428, 270, Color.rgb(20, 120, 60), "BANK CARD");
        LFIntentTransportData.getInstance().putData("com.linkface.card.image", picture);
        setResult(RESULT_SCAN_OK, new Intent());
        finish();
    }
}
