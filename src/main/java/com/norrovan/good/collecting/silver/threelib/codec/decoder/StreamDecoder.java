/*
 * Template for block-based stream decoders. decode wraps the input in a PushbackInputStream and
 * calls onBegin. It then loops: readCount gives a block length, writeRun emits that block in runs
 * of at most getRunLength bytes, and onBlockEnd follows each block. The loop ends only when a hook
 * throws EndOfDataException, which the base writeRun always does, and onEnd runs after that. Any
 * other IOException propagates and skips onEnd. decodeToBytes feeds a string through decode and
 * collects the output bytes.
 */
package com.norrovan.good.collecting.silver.threelib.codec.decoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class StreamDecoder {
    //每个Block可以解码的原始字节数量
    protected abstract int getRunLength();
    //每个Block编码后的字节数量
    protected abstract int getCount();

    //读取每个Block的长度，默认返回 getCount()
    protected int readCount(PushbackInputStream in, OutputStream out) throws IOException{
        return getCount();
    }

    // 从 in 读取最多 count 个字节，写入 out 数组的 offset 处
    protected int readBytes(InputStream in, byte[] out, int offset, int count)throws IOException{
        for(int i = 0;i < count;i ++){
            int ch = in.read();

            if(ch == -1){
                // Returns -1 only when the stream ends before any byte is read; otherwise it
                // returns the partial count, so callers can tell an empty read from a short one.
                return i == 0 ? -1 : i;
            }
            out[i + offset] = (byte)ch;
        }
        return count;
    }

    protected void writeRun(PushbackInputStream in, OutputStream out, int count) throws IOException {
        throw new EndOfDataException();
    }

    public void decode(InputStream in, OutputStream out) throws IOException{
        PushbackInputStream pis = new PushbackInputStream(in);
        onBegin(pis, out);
        try{
            for(;;){
                int count = readCount(pis, out);
                int off = 0;

                // Example with run length 4 and count 10: runs are written at off 0 and 4, and the
                // loop stops at off 8; 8+4 is not 10, so the last run is 2 bytes. With count 8,
                // the loop stops at off 4, and 4+4==8 writes a full final run.
                while(off + getRunLength() < count){
                    writeRun(pis, out, getRunLength());
                    //再次查询 Block 长度，返回值不使用
                    getRunLength();
                    off += getRunLength();
                }
                if(off + getRunLength() == count){
                    writeRun(pis, out, getRunLength());
                    //再次查询 Block 长度，返回值不使用
                    getRunLength();
                }else{
                    writeRun(pis, out, count - off);
                }
                onBlockEnd(pis, out);
            }
        }catch(EndOfDataException e){
        }
        // Reached only after EndOfDataException ends the loop.
        onEnd(pis, out);
    }

    protected void onBegin(PushbackInputStream in, OutputStream out) throws IOException {
    }

    protected void onEnd(PushbackInputStream in, OutputStream out) throws IOException {
    }

    protected void onBlockEnd(PushbackInputStream in, OutputStream out) throws IOException {
    }

    public byte[] decodeToBytes(String s) throws IOException {
        byte[] in = new byte[s.length()];
        // This deprecated String.getBytes overload keeps only the low eight bits of each char, so
        // each char becomes exactly one input byte.
        s.getBytes(0, s.length(), in, 0);
        ByteArrayInputStream bais = new ByteArrayInputStream(in);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        decode(bais, baos);
        return baos.toByteArray();
    }
}
