package com.norrovan.good.collecting.silver.threelib.codec.decoder;

import java.io.IOException;

//当待解码的流结束时抛出该异常
public class EndOfDataException extends IOException {
}
