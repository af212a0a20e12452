/*
 * Builds and shows the notifications for one batch of alert changes through the service's
 * notifier. Cancellations come first: each can stop the alert currently sounding and post a
 * cancellation notice. Each pending information item then gets its own notice. Last, an optional
 * summary item produces the main warning with guidance, an expiry and a detail line. invoke
 * returns the summary's showAlert result, or true when there is no summary.
 */
package app.alert;

import java.util.ArrayList;
import java.util.Objects;

import kr.seldalia.eqguard.AlertWatchService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WatchNotifyTask implements Function0 {
  public final ArrayList alerts;
  public final AlertWatchService service;
  public final String region;
  public final double nowSeconds;
  public final ArrayList pendingItems;
  public final WatchItem summaryItem;
  
  public WatchNotifyTask(ArrayList alerts, AlertWatchService service, String region, double nowSeconds, ArrayList pendingItems, WatchItem summaryItem) {
    this.alerts = alerts;
    this.service = service;
    this.region = region;
    this.nowSeconds = nowSeconds;
    this.pendingItems = pendingItems;
    this.summaryItem = summaryItem;
  }
  
  @Override
  public final Object invoke() {
    // 취소 통보
    for (Object element : this.alerts) {
      WatchItem item = (WatchItem) element;
      // Stopping depends only on a reference matching the current alert key; it happens even when
      // no notice follows.
      String currentAlertKey = AlertNotifier.currentAlertKey;
      if (currentAlertKey != null && item.references.contains(currentAlertKey)) {
        AlertNotifier notifier = this.service.notifier;
        if (notifier == null) {
          // The notifier field is late-initialized; reading it before it is set throws here.
          Intrinsics.throwUninitializedPropertyAccessException("notifier");
          throw null;
        }
        notifier.stopAlert();
      }
      
      boolean regionMatch = this.region != null && item.references.contains(this.region);
      // A notice is skipped only when the item is older than the window and does not reference the
      // region.
      if (!item.isWithinWindow(this.nowSeconds) && !regionMatch) {
        continue;
      }
      AlertNotifier notifier = this.service.notifier;
      if (notifier == null) {
        Intrinsics.throwUninitializedPropertyAccessException("notifier");
        throw null;
      }
      
      String headline = item.headline;
      if (headline.length() == 0) {
        headline = "앞서 보낸 지진 통보가 취소되었습니다.";
      }
      notifier.showAlert("경보 취소", headline, false, null, null, null);
    }
    
    // 지진 정보 통보
    for (Object element : this.pendingItems) {
      WatchItem item = (WatchItem) element;
      AlertNotifier notifier = this.service.notifier;
      if (notifier == null) {
        Intrinsics.throwUninitializedPropertyAccessException("notifier");
        throw null;
      }
      
      String prefix = item.drill ? "[훈련] " : "";
      // msgType Update picks the correction title; a drill adds the training prefix to either
      // title.
      String title = prefix.concat(Objects.equals(item.msgType, "Update") ? "지진 정보 정정" : "지진 정보");
      String magnitude = item.magnitude;
      ArrayList<String> parts = new ArrayList<>();
      
      // 빈 문자열 검사
      String itemRegion = item.region;
      if (itemRegion.length() > 0) {
        parts.add(itemRegion);
      }
      
      // 빈 문자열 검사
      if (magnitude.length() > 0) {
        parts.add("규모 ".concat(magnitude));
      }
      
      String body;
      // The body falls back from region and magnitude to the headline, then to a fixed text; e.g.
      // region X and magnitude 4.5 give "X · 규모 4.5".
      if (parts.isEmpty()) {
        body = item.headline;
        if (body.length() == 0) {
          body = "지진 통보";
        }
      } else {
        body = String.join(" · ", parts);
      }
      
      notifier.showAlert(title, body, false, null, null, null);
    }
    
    boolean shown;
    if (this.summaryItem == null) {
      shown = true;
    } else {
      AlertNotifier notifier = this.service.notifier;
      if (notifier == null) {
        Intrinsics.throwUninitializedPropertyAccessException("notifier");
        throw null;
      }
      
      String prefix = this.summaryItem.drill ? "[훈련] " : "";
      Integer mmi = this.summaryItem.mmi;
      // INTENSITY_LABELS is read at index mmi - 1, so only 1 to 12 pick a label; null or any other
      // value shows the intensity-pending text.
      String title = prefix + "지진 경보 · " + (mmi != null && mmi.intValue() >= 1 && mmi.intValue() <= 12
          ? "진도 " + AlertTexts.INTENSITY_LABELS.get(mmi.intValue() - 1) : "진도 확인 중");
      
      String guidance;
      Integer currentMmi = this.summaryItem.mmi;
      // 5, 4 and below 4 each get a milder text; null, or 6 and up, get the immediate evacuation
      // text.
      if (currentMmi != null && currentMmi.intValue() < 6) {
        if (currentMmi.intValue() == 5) {
          guidance = "탁자 아래로 들어가 머리를 보호하고, 흔들림이 멈추면 밖으로 대피하세요.";
        } else if (currentMmi.intValue() == 4) {
          guidance = "탁자 아래로 들어가 머리를 보호하세요.";
        } else {
          guidance = "흔들림에 대비해 머리를 보호하고 침착하게 기다리세요.";
        }
      } else {
        guidance = "즉시 탁자 아래로 들어가 머리를 보호하고, 흔들림이 멈추면 계단으로 대피하세요.";
      }
      
      String identifier = this.summaryItem.identifier;
      long currentTimeMillis = System.currentTimeMillis();
      // S파 도착 예정 시각 (밀리초)
      Double arrival = this.summaryItem.sArrivalTs;
      double remaining;
      Long expiresAt;
      // expiresAt is a wall-clock time in ms: the seconds left until S-wave arrival, added to now;
      // e.g. arrival 1010.5 with nowSeconds 1000 gives now + 10500. It is null when arrival is
      // missing, NaN or already past.
      if (arrival != null && !Double.isNaN(remaining = arrival.doubleValue() - this.nowSeconds) && !(remaining <= 0.0D)) {
        expiresAt = Math.round(remaining * 1000) + currentTimeMillis;
      } else {
        expiresAt = null;
      }
      
      String formatted = this.summaryItem.magnitude;
      Integer expected;
      Number summaryMmi = this.summaryItem.mmi;
      if (summaryMmi != null) {
        int mmiValue = summaryMmi.intValue();
        Integer expectedMmi = this.summaryItem.expectedMmi;
        // The larger of mmi and expectedMmi, with expectedMmi defaulting to mmi; e.g. mmi 4 and
        // expectedMmi 6 give 6. Without mmi it stays null even when expectedMmi is set.
        expected = Math.max(mmiValue, (expectedMmi != null) ? expectedMmi.intValue() : mmiValue);
      } else {
        expected = null;
      }
      
      ArrayList<String> parts = new ArrayList<>();
      String summaryRegion = this.summaryItem.region;
      if (!StringsKt.isBlank(summaryRegion)) {
        parts.add(StringsKt.trim(summaryRegion).toString());
      }
      
      if (!StringsKt.isBlank(formatted)) {
        parts.add("규모 " + StringsKt.trim(formatted).toString());
      }
      
      if (expected != null) {
        int expectedValue = expected;
        // Values outside 1 to 12 are left out of the detail.
        if (1 <= expectedValue && expectedValue < 13) {
          parts.add("우리 집 예상진도 " + expected);
        }
      }
      
      String detail;
      if (parts.isEmpty()) {
        detail = null;
      } else {
        // E.g. region X and magnitude 4.5 become "X, 규모 4.5."; a drill prepends the training
        // sentence, or uses it alone when there are no parts.
        detail = String.join(", ", parts).concat(".");
      }
      if (this.summaryItem.drill) {
        if (detail == null) {
          detail = "훈련입니다.";
        } else {
          detail = "훈련입니다. ".concat(detail);
        }
      }
      
      shown = notifier.showAlert(title, guidance, true, identifier, expiresAt, detail);
    }
    return shown;
  }
}
