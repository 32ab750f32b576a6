// Stand-in for LinkFace's ID card scan screen (not served by the registry). There is no camera:
// it "takes" a drawn picture of the side asked for ("com.linkface.idcard.recognizeMode" 0 front,
// 1 back), leaves its JPEG bytes in LFIntentTransportData under "com.linkface.card.image" and
// finishes with result code 1 (success), as the SDK does.
package com.linkface.idcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.linkface.utils.CardPicture;
import com.linkface.utils.LFIntentTransportData;

public class IDCardActivity extends Activity {
    public static final int RESULT_SCAN_OK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean front = getIntent().getIntExtra("com.linkface.idcard.recognizeMode", 1) == 0;
        byte[] picture = CardPicture.jpeg(428, 270, front ? Color.rgb(30, 90, 160) : Color.rgb(160, 90, 30),
                front ? "ID FRONT" : "ID BACK");
        LFIntentTransportData.getInstance().putData("com.linkface.card.image", picture);
        setResult(RESULT_SCAN_OK, new Intent());
        finish();
    }
}
