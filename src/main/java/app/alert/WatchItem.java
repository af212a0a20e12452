/*
 * Holds one alert record with its message type, intensities, texts and the references it points
 * to, and decides whether it is recent enough to act on. isWithinWindow prefers the parsed sent
 * time over the stored timestamp. equals, hashCode and toString cover all fourteen fields in the
 * same order.
 */
package app.alert;

import android.os.Build;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Objects;

public final class WatchItem {
  public final String key;
  /**
   * Seconds since the epoch, in the same unit as the time derived from sent; used as the event
   * time when sent is absent or cannot be parsed.
   */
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
  /**
   * Keys this item refers to; WatchNotifyTask matches them against the current alert key and the
   * region.
   */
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
  
  public final boolean isWithinWindow(double nowSeconds) {
    double eventTime = this.timestamp;
    String sentText = this.sent;
    // java.time needs API 26, so on older devices the stored timestamp is always used.
    if (sentText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      long timestampMs;
      try {
        // First tries ISO text with an offset, then text without an offset read in the device time
        // zone; if both fail, the timestamp is kept.
        timestampMs = OffsetDateTime.parse(sentText).toInstant().toEpochMilli();
        // Milliseconds are turned back into seconds; e.g. 1500 ms becomes 1.5.
        eventTime = timestampMs / 1000.0;
      } catch (Exception e) {
        try {
          timestampMs = LocalDateTime.parse(sentText).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
          eventTime = timestampMs / 1000.0;
        } catch (Exception ignored) {}
      }
    }
    
    double ageSeconds = nowSeconds - eventTime;
    // Ten minutes; e.g. now 2000 and event 1500 give age 500, inside, while event 1300 gives 700,
    // outside. Future event times give negative ages and pass.
    return ageSeconds <= (600);
  }
  
  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof WatchItem) {
        WatchItem other = (WatchItem)o;
        // timestamp is compared with Double.compare, matching Double.hashCode, so NaN equals NaN
        // and 0.0 differs from -0.0.
        if (Objects.equals(this.key, other.key) && Double.compare(this.timestamp, other.timestamp) == 0 && Objects.equals(this.identifier, other.identifier) && Objects.equals(this.msgType, other.msgType) && Objects.equals(this.mmi, other.mmi) && Objects.equals(this.sent, other.sent) && Objects.equals(this.headline, other.headline) && Objects.equals(this.region, other.region) && Objects.equals(this.magnitude, other.magnitude) && this.drill == other.drill && this.siren == other.siren && this.references.equals(other.references) && Objects.equals(this.expectedMmi, other.expectedMmi) && Objects.equals(this.sArrivalTs, other.sArrivalTs)) {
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
    // Folds each field as result = (result + field hash) * 31, in the order equals checks them;
    // nullable fields add 0 when null.
    int result = this.key.hashCode() * 31;
    result = (result + Double.hashCode(this.timestamp)) * 31;
    result = (result + this.identifier.hashCode()) * 31;
    result = (result + this.msgType.hashCode()) * 31;
    Integer mmi = this.mmi;
    result = (result + ((mmi == null) ? 0 : mmi.hashCode())) * 31;
    
    String sent = this.sent;
    result = (result + (sent == null ? 0 : sent.hashCode())) * 31;
    result = (result + this.headline.hashCode()) * 31;
    result = (result + this.region.hashCode()) * 31;
    result = (result + this.magnitude.hashCode()) * 31;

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
