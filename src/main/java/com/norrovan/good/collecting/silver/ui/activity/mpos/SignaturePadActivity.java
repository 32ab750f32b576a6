package com.norrovan.good.collecting.silver.ui.activity.mpos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.PosData;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.homepage.ReceivablesSuccessActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The payer signs for the card read on the reader (PosData); confirming sends the sale with the
 * signature (MposConsume) and opens the result page: 2 collected, 5 refused with the reason.
 * Extras: "isNoPin" (the card was read without a PIN), "TAG1" the reader's model.
 */
public class SignaturePadActivity extends BaseActivity {
    private PadView padView;

    private final ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.back) {
                finish();
            } else if (v.getId() == R.id.sign_clear) {
                padView.clear();
            } else if (v.getId() == R.id.sign_ok) {
                consume();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_pad);
        ((TopView) findViewById(R.id.topview_back)).setOnclick(clickListener);
        ((TextView) findViewById(R.id.sign_amount)).setText("¥" + PosData.getPosData().getPayAmt());
        padView = (PadView) findViewById(R.id.sign_pad);
        findViewById(R.id.sign_clear).setOnClickListener(clickListener);
        findViewById(R.id.sign_ok).setOnClickListener(clickListener);
    }

    private void consume() {
        if (padView.isEmpty()) {
            showToast("请签名");
            return;
        }
        PosData pos = PosData.getPosData();
        Map<String, String> params = new HashMap<>();
        params.put("payAmt", pos.getPayAmt());
        params.put("cardNo", pos.getCardNo());
        params.put("termNo", pos.getTermNo());
        params.put("termId", pos.getTermId());
        params.put("merchId", pos.getMerchId());
        params.put("track2", pos.getTrack2());
        params.put("track3", pos.getTrack3());
        params.put("random", pos.getRandom());
        params.put("mediaType", pos.getMediaType());
        params.put("period", pos.getPeriod());
        params.put("crdnum", pos.getCrdnum());
        params.put("icdata", pos.getIcdata());
        params.put("pinblk", getIntent().getBooleanExtra("isNoPin", false) ? "" : pos.getPinblk());
        params.put("ipaddress", pos.getIpaddress());
        params.put("longitude", pos.getLongitude() + "");
        params.put("latitude", pos.getLatitude() + "");
        params.put("detailAddress", pos.getDetailAddress());
        params.put("cityNames", pos.getCityNames());
        params.put("cityCode", pos.getCityCode());
        params.put("termModel", getIntent().getStringExtra("TAG1"));
        params.put("signature", padView.toBase64());
        showLoading();
        NetWorks.MposConsume(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onError(Throwable e) {
                hideLoading();
                super.onError(e);
            }

            @Override
            public void onSuccess(CommonData commonData) {
                hideLoading();
                boolean collected = "00".equals(commonData.getCode());
                startActivity(new Intent(SignaturePadActivity.this, ReceivablesSuccessActivity.class)
                        .putExtra("titlename", "收款结果").putExtra("paystatus", collected ? 2 : 5)
                        .putExtra("msg", commonData.getMessage()));
                finish();
            }
        });
    }

    /** The pad: draws the finger's strokes. */
    public static class PadView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean empty = true;

        public PadView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                path.lineTo(event.getX(), event.getY());
                empty = false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        /** The signature as a PNG picture, Base64. */
        String toBase64() {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
