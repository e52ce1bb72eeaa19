/*
 * Creates performance sessions with random ids, decides for each one whether gauges are sampled,
 * and turns sessions into PerfSession protos. create draws the id and the sampling decision.
 * toProto marks gauge sessions with the GAUGES_AND_SYSTEM_EVENTS type, and toSessionArray moves
 * the first gauge-enabled session after index 0 to the front. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package app.session;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.session.info.SessionInfo;
import app.session.info.SessionInfoBuilder;
import app.session.proto.PerfSession;
import app.session.proto.SessionType;

import com.google.firebase.perf.config.a_2;

// A session id with its details and a gauges flag, passable in a Parcel.
public class SessionHolder implements Parcelable {
  private final String sessionId;
  private final SessionInfo details;

  private boolean gaugesEnabled = false;

  /**
   * Example: [A, B, C] with B and C verbose gives [B, A, C]. The first verbose session after index
   * 0 swaps with A and later ones keep their slots. With none verbose the result is [A, B, C].
   * Index 0 is never tested, so a verbose A still moves if a later one is verbose.
   */
  public static PerfSession[] toSessionArray(List<SessionHolder> traceSessions) {
    // An empty list yields null, not an empty array.
    if (traceSessions.isEmpty()) return null;

    PerfSession[] perfSessions = new PerfSession[traceSessions.size()];
    boolean gaugesSessionFound = false;
    // Converted up front because it may end up at the index of the first verbose session rather
    // than at 0.
    PerfSession firstPerfSession = traceSessions.get(0).toProto();
    for (int i = 1; i < traceSessions.size(); ++i) {
      PerfSession session = traceSessions.get(i).toProto();
      if (!gaugesSessionFound && traceSessions.get(i).isVerbose()) {
        perfSessions[0] = session;
        perfSessions[i] = firstPerfSession;
        gaugesSessionFound = true;
      } else {
        perfSessions[i] = session;
      }
    }

    if (!gaugesSessionFound) {
      perfSessions[0] = firstPerfSession;
    }

    return perfSessions;
  }

  public static SessionHolder create() {
    // A random UUID with its four dashes removed, leaving 32 hex characters.
    final String sessionId = UUID.randomUUID().toString().replace("-", "");
    final SessionHolder session = new SessionHolder(sessionId, new SessionInfoBuilder());
    // Gauge sampling is decided once per session at creation; only setGaugesEnabled changes it
    // later.
    session.setGaugesEnabled(shouldSample());
    return session;
  }

  /** Returns whether the config allows it and a random draw falls under the configured rate. */
  public static boolean shouldSample() {
    final a_2 configManager = a_2.g();
    // The random draw only happens when K() is true. Math.random() lies in [0, 1), so a value of 1
    // from D() samples every session and 0 none.
    return configManager.K()
        && Math.random() < configManager.D();
  }

  public PerfSession toProto() {
    final PerfSession.Builder sessionProtoBuilder = PerfSession.newBuilder().setSessionId(sessionId);

    // Sessions without gauges leave the type unset in the proto.
    if (gaugesEnabled) {
      sessionProtoBuilder.setSessionType(SessionType.GAUGES_AND_SYSTEM_EVENTS);
    }

    return sessionProtoBuilder.build();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public SessionInfo getDetails() {
    return details;
  }

  public boolean exceedsMaxDuration() {
    // Microseconds are truncated to whole minutes first, so 119,999,999 µs compares as 1 minute.
    return TimeUnit.MICROSECONDS.toMinutes(details.getTimeMicros()) > a_2.g().A();
  }

  public boolean isGaugesEnabled() {
    return gaugesEnabled;
  }

  /**
   * Reports the same flag as isGaugesEnabled; toSessionArray uses it to pick the session placed
   * first.
   */
  public boolean isVerbose() {
    return gaugesEnabled;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setGaugesEnabled(boolean gaugesEnabled) {
    this.gaugesEnabled = gaugesEnabled;
  }

  public SessionHolder(String sessionId, SessionInfoBuilder sessionInfoBuilder) {
    this.sessionId = sessionId;
    // details is built once here from the builder; gaugesEnabled stays false until set.
    details = sessionInfoBuilder.build();
  }

  private SessionHolder(Parcel in) {
    // Fields are read in the order writeToParcel writes them: id, then the gauges byte, then
    // details.
    sessionId = in.readString();
    gaugesEnabled = in.readByte() != 0;
    details = in.readParcelable(SessionInfo.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(sessionId);
    // The boolean travels as a byte, 1 for true and 0 for false, and any nonzero byte reads back
    // as true.
    dest.writeByte((byte) (gaugesEnabled ? 1 : 0));
    dest.writeParcelable(details, 0);
  }

  /**
   * Parcelable requires this static CREATOR to rebuild instances through the private Parcel
   * constructor.
   */
  public static final Parcelable.Creator<SessionHolder> CREATOR =
      new Parcelable.Creator<SessionHolder>() {
        @Override
        public SessionHolder createFromParcel(Parcel in) {
          return new SessionHolder(in);
        }

        @Override
        public SessionHolder[] newArray(int size) {
          return new SessionHolder[size];
        }
      };
}
