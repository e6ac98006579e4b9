/*
 * A process-wide cache from session id to Session, shared by all instances through a static map
 * and guarded by the class lock. Entries are soft references, so a lookup returns null once memory
 * pressure clears the session, as it does for an empty or unknown id.
 */
package com.norlatix.common.data;

import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

class SessionCache {
  private static Map sCache = new HashMap();

  public Session getSession(String sessionId) {
    synchronized (SessionCache.class) {
      Session session = null;
      if (!TextUtils.isEmpty(sessionId)) {
        SoftReference softSession = (SoftReference) sCache.get(sessionId);
        if (softSession != null) {
          session = (Session) softSession.get();
        }
      }

      return session;
    }
  }

  public void putSession(Session session) {
    synchronized (SessionCache.class) {
      if (session != null) {
        // A session whose id is already present replaces the earlier entry.
        sCache.put(session.sessionId, new SoftReference(session));
      }
    }
  }
}
