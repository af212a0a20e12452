package app.alert;

/** 한 번 조회한 결과: OkResult, AuthFailure, FailedResult. */
public interface PollResult {
}
