/*
 * Builds a copy of another parameter set in which each value is encrypted with a token, for
 * sending over a SessionConnection.
 */
package com.norlatix.common.data;

import android.text.TextUtils;

import java.util.Set;
import java.util.TreeMap;

class EncryptedParams extends RequestParams {
  final SessionConnection mConnection;

  EncryptedParams(SessionConnection connection, RequestParams params, String token) {
    super(connection);

    mConnection = connection;
    if (!params.isEmpty()) {
      TreeMap rawParams = params.getParams();
      Set<String> keys = rawParams.keySet();
      for (String key : keys) {
        Object value = rawParams.get(key);
        String raw = value.toString();
        // A value whose string form is empty, or whose encryption comes back empty, is dropped; a
        // null value throws at toString. Keys are added in the TreeMap's sorted order.
        if (!TextUtils.isEmpty(raw)) {
          String enc = CryptoUtils.encrypt(raw, token);
          if (!TextUtils.isEmpty(enc)) {
            add(key, enc);
          }
        }
      }
    }
  }

}
