/*
 * Unchecked exception whose message is given directly or derived from an error code: NO_DATA maps
 * to a fixed no-data message, and every other code maps to "error".
 */
package com.norrovan.good.collecting.silver.threelib.net.error;

public class ResultException extends RuntimeException{
    public static final int NO_DATA = 2;
    public ResultException(int errorCode){
        this(codeToMessage(errorCode));
    }

    public ResultException(String detailMessage) {
        super(detailMessage);
    }

    private static String codeToMessage(int errorCode){
        switch (errorCode){
            case NO_DATA:
                return "无数据";
            default:
                return "error";
        }
    }
}
