/*
 * Orders HTTP sessions by last-accessed time, earliest first, through one shared stateless
 * instance.
 */
package jeus.sessionmanager.servlet.session;

import java.util.Comparator;

import javax.servlet.http.HttpSession;

public class SessionLastAccessTimeComparator implements Comparator<HttpSession> {

  private SessionLastAccessTimeComparator() {}
  
  /**
   * The comparator has no state, so one instance serves every caller. The private constructor
   * keeps it the only one.
   */
  private static final SessionLastAccessTimeComparator SINGLETON =
      new SessionLastAccessTimeComparator();

  public static SessionLastAccessTimeComparator getInstance() {
    return SINGLETON;
  }

  public int compare(HttpSession session, HttpSession anotherSession) {
    long thisVal = session.getLastAccessedTime();
    long anotherVal = anotherSession.getLastAccessedTime();

    // Explicit comparison instead of subtracting the two longs, which could overflow the int
    // result.
    return thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1);
  }
}
