/*
 * Stand-in for the baijiahulian networkv2 HTTP client (the vendor's SDK; not served), over the
 * served OkHttp. Only what the player's statistics call.
 */
package com.baijiahulian.common.networkv2;

import android.util.Log;

import okhttp3.OkHttpClient;

public class BJNetworkClient {
    final OkHttpClient okHttpClient;

    private BJNetworkClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public static class Builder {
        private boolean mEnableLog;

        public Builder setEnableLog(boolean enableLog) {
            mEnableLog = enableLog;
            return this;
        }

        /** Certificates are always checked here: the only caller asks for that. */
        public Builder setUnCheckCertificate(boolean unCheckCertificate) {
            return this;
        }

        public BJNetworkClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (mEnableLog) {
                builder.addInterceptor(chain -> {
                    okhttp3.Response response = chain.proceed(chain.request());
                    Log.d("BJNetwork", chain.request().method() + " " + chain.request().url() + " " + response.code());
                    return response;
                });
            }
            return new BJNetworkClient(builder.build());
        }
    }
}
