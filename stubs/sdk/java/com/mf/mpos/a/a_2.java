// Stand-in for the card reader SDK's constants class com.mf.mpos.a.a_2 (obfuscated name kept;
// the SDK is not served by the registry). Only the constants the app uses.
package com.mf.mpos.a;

public class a_2 {

    /** The result status of a reader command. */
    public enum a_3 {
        NOERROR("成功"),
        NOT_CONNECTED("设备未连接"),
        KEY_ERROR("密钥错误");

        private final String displayName;

        a_3(String displayName) {
            this.displayName = displayName;
        }

        public String toDisplayName() {
            return displayName;
        }
    }

    /** How the reader is reached. */
    public enum b_2 {
        BLUETOOTH
    }

    /** What a card command does. */
    public enum p {
        FUNC_SALE
    }

    /** How a master key comes: encrypted under the maker's key. */
    public enum h {
        KEK_DXY_PRODUCE
    }

    /** The key slot. */
    public enum f {
        INDEX0
    }

    /** Key length: double (16 bytes). */
    public enum i {
        DOUBLE
    }

    /** Which working keys are loaded: PIN, MAC and track keys of double length. */
    public enum q {
        DOUBLEMAG
    }
}
