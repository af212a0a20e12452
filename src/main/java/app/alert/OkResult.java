/*
 * One shared instance marks a successful poll; the private constructor allows no others.
 */
package app.alert;

/** 조회 성공. */
public final class OkResult implements PollResult {
    public static final OkResult INSTANCE = new OkResult();

    private OkResult() {
    }
}
