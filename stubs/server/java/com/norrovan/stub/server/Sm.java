package com.norrovan.stub.server;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Server stand-in: its SM2 / SM3 / SM4 side (BouncyCastle), matching the app's SMEncrypt:
 * SM2 C1C3C2 in hex, SM4 ECB with PKCS7 padding in hex, SM3 digests in hex.
 */
final class Sm {
    private Sm() {
    }

    static String sm2Decrypt(String hexCipher, String hexPrivateKey) throws Exception {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, new ECPrivateKeyParameters(new BigInteger(hexPrivateKey, 16), domain));
        byte[] in = Hex.decode(hexCipher);
        return new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
    }

    static String sm4Encrypt(String plain, String hexKey) throws Exception {
        return Hex.toHexString(sm4(true, plain.getBytes(StandardCharsets.UTF_8), hexKey));
    }

    static String sm4Decrypt(String hexCipher, String hexKey) throws Exception {
        return new String(sm4(false, Hex.decode(hexCipher), hexKey), StandardCharsets.UTF_8);
    }

    static String sm3(String text) {
        SM3Digest digest = new SM3Digest();
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        digest.update(in, 0, in.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    private static byte[] sm4(boolean encrypt, byte[] in, String hexKey) throws Exception {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        cipher.init(encrypt, new KeyParameter(Hex.decode(hexKey)));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        byte[] result = new byte[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }
}
