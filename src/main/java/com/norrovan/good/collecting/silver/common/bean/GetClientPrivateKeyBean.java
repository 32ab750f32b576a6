package com.norrovan.good.collecting.silver.common.bean;

/**
 * Reply of GetClientPrivateKey: data.key is the client key, SM4-encrypted under the app's
 * secret key.
 */
public class GetClientPrivateKeyBean extends BaseNetCode {
    private ClientKey data;

    public ClientKey getData() {
        return data;
    }

    public void setData(ClientKey data) {
        this.data = data;
    }

    public static class ClientKey {
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
