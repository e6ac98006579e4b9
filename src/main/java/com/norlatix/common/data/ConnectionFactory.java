/*
 * Builds Connection objects for a URL, optionally stamped with device and app parameters read from
 * DeviceInfo. The session variants build a SessionConnection that carries the session's user id,
 * security value and service token, then add the user, session and device ids as request
 * parameters. Common parameters are read at call time, so DeviceInfo.init must run first or they
 * are sent as null or 0.
 */
package com.norlatix.common.data;

public class ConnectionFactory {
  public static final Connection create(String url) {
    return createWithOptions(url, false);
  }

  public static final Connection createWithOptions(String url, boolean withCommonParams) {
    Connection conn = new Connection(url);
    if (withCommonParams) {
      addCommonParams(conn);
    }
    return conn;
  }

  public static final Connection createForSession(String url, Session session) {
    // Unlike create, the session form adds the common parameters by default.
    return createForSessionWithOptions(url, session, true);
  }

  public static final Connection createForSessionWithOptions(String url, Session session,
      boolean withCommonParams) {
    Connection conn =
        new SessionConnection(url, session.getUserId(), session.getSecurity(),
            session.getServiceToken());
    if (withCommonParams) {
      addCommonParams(conn);
    }
    RequestParams params = conn.getParams();
    params.add("userId", session.getUserId());
    params.add("session", session.getSessionId());
    params.add("deviceId", session.getDeviceId());
    return conn;
  }

  private static final void addCommonParams(Connection conn) {
    RequestParams params = conn.getParams();
    params.add("la", DeviceInfo.getLanguage());
    params.add("co", DeviceInfo.getCountry());
    params.add("uuid", DeviceInfo.IMEI_MD5);
    params.add("package", DeviceInfo.PACKAGE);
    params.add("version", DeviceInfo.VERSION);
    params.add("versionCode", DeviceInfo.VERSION_CODE);
    params.add("networkType", DeviceInfo.getNetworkType());
    params.add("networkMeter", DeviceInfo.isNetworkMetered());
  }

}
