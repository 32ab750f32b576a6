/*
 * Joins the values of a TreeMap in the map's own key order, with no separators.
 */
package com.norrovan.good.collecting.silver.common.uitls;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 数据处理类
 */
public class MapUtils {

    public static String concatValues(TreeMap<String, String> parameter) {
        String retVal = "";
        TreeMap<String, String> reverseMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return rhs.compareTo(lhs);
            }
        });
        // For example, {"a":"1","b":"2"} gives "12". A null value is appended as the text "null".
        Iterator iterator = parameter.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            retVal += parameter.get(key);
        }
        return retVal;
    }

}
