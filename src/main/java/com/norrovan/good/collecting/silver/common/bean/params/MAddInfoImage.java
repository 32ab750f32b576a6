package com.norrovan.good.collecting.silver.common.bean.params;

import android.util.SparseArray;

/**
 * The pictures of the onboarding steps, shared by its screens, by slot: 0 ID card front, 1 back,
 * 3 bank card, 5 hand-held photo, 6 face, 8 lease, 9 premises, 10 property.
 */
public class MAddInfoImage {
    private static MAddInfoImage addInfo;
    private final SparseArray<MImage> imgSparse = new SparseArray<>();

    public static synchronized MAddInfoImage getAddInfo() {
        if (addInfo == null) {
            addInfo = new MAddInfoImage();
        }
        return addInfo;
    }

    public SparseArray<MImage> getImgSparse() {
        return imgSparse;
    }
}
