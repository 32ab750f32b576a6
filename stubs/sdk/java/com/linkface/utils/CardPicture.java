// Part of the LinkFace stand-ins (not served by the registry): draws the picture a stand-in scan
// "takes", since there is no camera: a card-sized plate in the given colour with a caption.
package com.linkface.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

public final class CardPicture {

    private CardPicture() {
    }

    /** A JPEG of width x height: the plate in the colour and the caption in white. */
    public static byte[] jpeg(int width, int height, int color, String caption) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 8f);
        canvas.drawText(caption, width / 10f, height / 2f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
