package font;

import android.graphics.Typeface;

/** 불러온 글꼴을 받는다. */
public interface TypefaceCallback {
    void onTypefaceRetrieved(Typeface typeface);
}
