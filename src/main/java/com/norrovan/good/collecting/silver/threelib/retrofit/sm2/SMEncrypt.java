package com.norrovan.good.collecting.silver.threelib.retrofit.sm2;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * SM2 / SM3 / SM4 helpers (BouncyCastle). SM2 encrypts to the server's public key (C1C3C2, hex);
 * SM4 is ECB with PKCS7 padding, keys and cipher texts as hex strings.
 */
public class SMEncrypt {
    /** The server's SM2 public key (uncompressed point). */
    private static final String SERVER_PUBLIC_KEY =
            "04247535d0d9aee399d0323e777701325c3601360e92d1582c589eea59f802f3c9"
                    + "4461f7450ca692bfc18d395fec5446b730c3855f4c1173ec12a7d56f776b5043";

    public static String SM2Enc(String plain) {
        try {
            X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
            ECPublicKeyParameters key = new ECPublicKeyParameters(x9.getCurve().decodePoint(Hex.decode(SERVER_PUBLIC_KEY)), domain);
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
            byte[] in = plain.getBytes(StandardCharsets.UTF_8);
            return Hex.toHexString(engine.processBlock(in, 0, in.length));
        } catch (Exception e) {
            throw new IllegalStateException("SM2 encryption failed", e);
        }
    }

    public static String SM4Enc(String plain, String hexKey) {
        return Hex.toHexString(sm4(true, plain.getBytes(StandardCharsets.UTF_8), hexKey));
    }

    public static String SM4Dec(String hexCipher, String hexKey) {
        return new String(sm4(false, Hex.decode(hexCipher), hexKey), StandardCharsets.UTF_8);
    }

    /** SM3 digest of a text, as hex. */
    public static String SM3(String text) {
        SM3Digest digest = new SM3Digest();
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        digest.update(in, 0, in.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    private static byte[] sm4(boolean encrypt, byte[] in, String hexKey) {
        try {
            BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
            cipher.init(encrypt, new KeyParameter(Hex.decode(hexKey)));
            byte[] out = new byte[cipher.getOutputSize(in.length)];
            int n = cipher.processBytes(in, 0, in.length, out, 0);
            n += cipher.doFinal(out, n);
            byte[] result = new byte[n];
            System.arraycopy(out, 0, result, 0, n);
            return result;
        } catch (Exception e) {
            throw new IllegalStateException("SM4 failed", e);
        }
    }
}
