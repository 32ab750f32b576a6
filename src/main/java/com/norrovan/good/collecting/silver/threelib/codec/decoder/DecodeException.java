/*
 * IOException subtype carrying a message, for failures while decoding a stream.
 */
package com.norrovan.good.collecting.silver.threelib.codec.decoder;

import java.io.IOException;

public class DecodeException extends IOException {
    public DecodeException(String s){
        super(s);
    }
}
