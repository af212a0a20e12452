/*
 * Static wrappers that each forward one call to a newer Android platform API. They build
 * ContentInfo for received content, read the four display rounded corners from WindowInsets, mark
 * a package install session as not requiring user action, and apply a SurfaceControl transaction
 * with the next draw.
 */
package compat;

import android.content.ClipData;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Bundle;
import android.view.AttachedSurfaceControl;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class ApiCompat {
    /**
     * These indexes match RoundedCorner.POSITION_* in order: top left, top right, bottom right,
     * bottom left.
     */
    static final int ROUNDED_CORNER_TOP_LEFT = 0;
    static final int ROUNDED_CORNER_TOP_RIGHT = 1;
    static final int ROUNDED_CORNER_BOTTOM_RIGHT = 2;
    static final int ROUNDED_CORNER_BOTTOM_LEFT = 3;

    public static ContentInfo.Builder createContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }
    public static void setContentFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }
    public static void setContentLinkUri(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }
    public static void setContentExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
    /**
     * The platform returns null when that corner has no rounding information, so callers must
     * handle null from each of the four getters.
     */
    public static RoundedCorner getTopLeftRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(ROUNDED_CORNER_TOP_LEFT);
    }
    public static RoundedCorner getTopRightRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(ROUNDED_CORNER_TOP_RIGHT);
    }
    public static RoundedCorner getBottomRightRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(ROUNDED_CORNER_BOTTOM_RIGHT);
    }
    public static RoundedCorner getBottomLeftRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(ROUNDED_CORNER_BOTTOM_LEFT);
    }
    public static void setUserActionNotRequired(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
    public static void applyDrawTransaction(AttachedSurfaceControl attachedSurfaceControl,
                                             SurfaceControl.Transaction transaction) {
        // The transaction is applied in the same frame as the next draw of the attached surface,
        // not immediately.
        attachedSurfaceControl.applyTransactionOnDraw(transaction);
    }
}
