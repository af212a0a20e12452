package app.alert;

import android.os.Build;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;

public final class WatchItem {
  public final String key;
  public final double timestamp;
  public final String identifier;
  public final String msgType;
  public final Integer mmi;
  public final String sent;
  public final String headline;
  public final String region;
  public final String magnitude;
  public final boolean drill;
  public final boolean siren;
  public final ArrayList references;
  public final Integer expectedMmi;
	public final Double sArrivalTs;
  
  public WatchItem(String key, double timestamp, String identifier, String msgType, Integer mmi, String sent, String headline, String region, String magnitude, boolean drill, boolean siren, ArrayList references, Integer expectedMmi, Double sArrivalTs) {
    this.key = key;
    this.timestamp = timestamp;
    this.identifier = identifier;
    this.msgType = msgType;
    this.mmi = mmi;
    this.sent = sent;
    this.headline = headline;
    this.region = region;
    this.magnitude = magnitude;
    this.drill = drill;
    this.siren = siren;
    this.references = references;
    this.expectedMmi = expectedMmi;
    this.sArrivalTs = sArrivalTs;
  }
  
  /**
   * The age comes from sent, parsed first with an offset, then as local time in the system zone.
   * timestamp is used if parsing fails, sent is null, or the API level is below 26.
   */
  public final boolean isWithinWindow(double nowSeconds) {
    double eventTime = this.timestamp;
    String sentText = this.sent;
    if (sentText != null && Build.VERSION.SDK_INT >= 26) {
      long timestampMs;
      try {
        timestampMs = OffsetDateTime.parse(sentText).toInstant().toEpochMilli();
        eventTime = timestampMs / 1000.0;
      } catch (Exception e) {
        try {
          timestampMs = LocalDateTime.parse(sentText).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
          eventTime = timestampMs / 1000.0;
        } catch (Exception ignored) {}
      }
    }
    
    double ageSeconds = nowSeconds - eventTime;
    // For example, now 1000 and event 450 give age 550, which is within 600. Future event times
    // give a negative age and always pass.
    return ageSeconds <= (600);
  }
  
  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof WatchItem) {
        WatchItem other = (WatchItem)o;
        // Double.compare treats NaN timestamps as equal and 0.0 and -0.0 as different. key and
        // references are dereferenced, so both must be non-null.
        if (o5.h_2.a(this.key, other.key) && Double.compare(this.timestamp, other.timestamp) == 0 && o5.h_2.a(this.identifier, other.identifier) && o5.h_2.a(this.msgType, other.msgType) && o5.h_2.a(this.mmi, other.mmi) && o5.h_2.a(this.sent, other.sent) && o5.h_2.a(this.headline, other.headline) && o5.h_2.a(this.region, other.region) && o5.h_2.a(this.magnitude, other.magnitude) && this.drill == other.drill && this.siren == other.siren && this.references.equals(other.references) && o5.h_2.a(this.expectedMmi, other.expectedMmi) && o5.h_2.a(this.sArrivalTs, other.sArrivalTs)) {
          return true;
        }
      }
      
      return false;
    } else {
      return true;
    }
  }
  
  @Override
  public int hashCode() {
    // Uses the same fields as equals, in the same order, so equal items hash alike. A null key
    // throws here.
    int result = this.key.hashCode() * 31;
    result = unnamed.e_2.i(unnamed.e_2.i(t.f_2.c(this.timestamp, result, 31), this.identifier, 31), this.msgType, 31);
    Integer mmi = this.mmi;
    result = (result + ((mmi == null) ? 0 : mmi.hashCode())) * 31;
    
    String sent = this.sent;
    result = unnamed.e_2.i(unnamed.e_2.i(unnamed.e_2.i((result + (sent == null ? 0 : sent.hashCode())) * 31, this.headline, 31), this.region, 31), this.magnitude, 31);

    // drill
    result = (Boolean.hashCode(this.drill) + result) * 31;
    // siren
    result = (Boolean.hashCode(this.siren) + result) * 31;

    // References
    result = (this.references.hashCode() + result) * 31;

    // Expected Mmi
    Integer expected = this.expectedMmi;
    result = (result + (expected == null ? 0 : expected.hashCode())) * 31;

    // S arrival TS
    Double arrival = this.sArrivalTs;
    return result + (arrival != null ? arrival.hashCode() : 0);
  }
  
  @Override
  public String toString() {
    return "WatchItem(key=" + this.key + ", ts=" + this.timestamp + ", identifier=" + this.identifier + ", msgType=" + this.msgType + ", mmi=" + this.mmi + ", sent=" + this.sent + ", headline=" + this.headline + ", region=" + this.region + ", magnitude=" + this.magnitude + ", drill=" + this.drill + ", siren=" + this.siren + ", references=" + this.references + ", expectedMmi=" + this.expectedMmi + ", sArrivalTs=" + this.sArrivalTs + ")";
  }
}
