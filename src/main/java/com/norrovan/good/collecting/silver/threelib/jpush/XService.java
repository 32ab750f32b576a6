/*
 * Subclass of JPush's JCommonService that adds no behaviour of its own.
 */
package com.norrovan.good.collecting.silver.threelib.jpush;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
    /**
     * JPush 所需的自定义 JCommonService
     */

}
