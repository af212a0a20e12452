/*
 * Tests TypedParcelCreator, whose constructor index selects the type that createFromParcel builds
 * and newArray allocates. The helpers write by hand the layouts the creator reads: tagged objects
 * and fields with a header that packs a size and an id, plain values back to back, and nested
 * parcelables. read rewinds the parcel, decodes it and checks that every byte was consumed. It
 * then empties the parcel, so the next case starts fresh. Other cases cover defaults for missing
 * fields, skipping of unknown ids, rejection of malformed lengths and the component type of each
 * new array.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.WorkSource;
import app.alert.NotificationAction;
import app.alert.TimedEvent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.indoor.IndoorView;
import geo.Coordinate;
import items.FeatureEntry;
import items.FeatureItem;
import items.ItemCollection;
import items.ItemMetadata;
import items.ItemSummary;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import results.CompositeResult;
import results.IntentResult;
import results.TagResult;

@RunWith(RobolectricTestRunner.class)
public class TypedParcelCreatorTest {
    final Parcel p = Parcel.obtain();

    // Opens a tagged object (id 0x4F45) or field: the id, then a length filled in by close.
    int open(int id) {
        // The upper 16 bits are all set and the length goes in the following int. That int starts
        // as 0 until close patches it, and the returned position is where the body begins.
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    /**
     * Measures the body from start to the current position and writes that byte count into the
     * length slot just before start. It then moves back to the end, so writing can continue.
     */
    void close(int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    void intField(int id, int v) {
        // Short fields put their byte size in the upper 16 bits and the id in the lower 16, so no
        // separate length int is needed.
        p.writeInt(4 << 16 | id);
        p.writeInt(v);
    }

    void longField(int id, long v) {
        p.writeInt(8 << 16 | id);
        p.writeLong(v);
    }

    void stringField(int id, String v) {
        int f = open(id);
        p.writeString(v);
        close(f);
    }

    // Writes ints, doubles, strings and string lists back to back.
    @SuppressWarnings("unchecked")
    void w(Object... values) {
        for (Object v : values) {
            if (v instanceof Integer) {
                p.writeInt((Integer) v);
            } else if (v instanceof Double) {
                p.writeDouble((Double) v);
            } else if (v instanceof String) {
                p.writeString((String) v);
            } else {
                // Any other value is cast to a string list, so an unsupported type fails with
                // ClassCastException.
                p.writeStringList((List<String>) v);
            }
        }
    }

    Object read(int type) {
        p.setDataPosition(0);
        Object o = new TypedParcelCreator(type).createFromParcel(p);
        // The reader must consume every written byte, so stopping early or skipping too far fails
        // here.
        assertEquals(p.dataSize(), p.dataPosition());
        p.setDataPosition(0);
        // Setting the size back to 0 lets the next case write from the start of the same parcel.
        p.setDataSize(0);
        return o;
    }

    // Job 21: each type read back from a parcel written in its layout; unknown fields skipped.
    @Test
    public void readsEachType() {
        int o = open(0x4F45);
        longField(1, 5000L);
        intField(2, 1);
        intField(3, 100);
        longField(4, 9000L);
        intField(5, 1);
        intField(7, 2);
        // Field 6 holds a WorkSource written in its own parcel format inside a length-prefixed
        // field.
        int f = open(6);
        new WorkSource().writeToParcel(p, 0);
        close(f);
        // Field 8 is not read by this type, so the reader must skip it using its length.
        stringField(8, "unknown");
        f = open(9);
        w(1000, "pkg");
        close(f);
        close(o);
        LocationRequestInfo req = (LocationRequestInfo) read(0);
        // Field 5 written as 1 reads back as bypass true, and the extras from field 9 carry uid
        // 1000 and package pkg.
        assertEquals(List.of(5000L, 1, 100, 9000L, true, 2, 1000, "pkg"), List.of(req.maxAgeMs, req.mode, req.priority, req.durationMs, req.bypass, req.behavior, req.extras.uid, req.extras.packageName));
        assertEquals(new WorkSource(), req.workSource);

        // An object with no fields yields each field's default value and null extras.
        close(open(0x4F45));
        req = (LocationRequestInfo) read(0);
        assertEquals(List.of(Long.MAX_VALUE, 0, 102, Long.MAX_VALUE, false, 0, new WorkSource()), List.of(req.maxAgeMs, req.mode, req.priority, req.durationMs, req.bypass, req.behavior, req.workSource));
        assertNull(req.extras);

        o = open(0x4F45);
        intField(1, 1);
        intField(2, -1);
        f = open(3);
        new Intent("go").writeToParcel(p, 0);
        close(f);
        stringField(40, "unknown");
        close(o);
        IntentResult ir = (IntentResult) read(1);
        assertEquals(List.of(1, -1, "go"), List.of(ir.id, ir.resultCode, ir.data.getAction()));

        o = open(0x4F45);
        f = open(1);
        w(List.of("a", "b"));
        close(f);
        stringField(2, "req");
        close(o);
        TagResult tr = (TagResult) read(2);
        assertEquals(List.of("a", "b"), tr.tags);
        assertEquals("req", tr.requestTag);
        o = open(0x4F45);
        // An empty field 1 yields a null tag list rather than an empty one.
        close(open(1));
        close(o);
        assertNull(((TagResult) read(2)).tags);

        o = open(0x4F45);
        intField(1, 3);
        f = open(2);
        // Field 2 holds a whole nested tagged object, and that object's field 2 becomes the action
        // code.
        int inner = open(0x4F45);
        intField(2, 4);
        close(inner);
        close(f);
        // Field 3 holding 1 reads as saveDefaultAccount true.
        f = open(3);
        w(1);
        close(f);
        close(o);
        CompositeResult cr = (CompositeResult) read(3);
        assertEquals(List.of(3, 4, true), List.of(cr.id, cr.action.code, cr.settings.saveDefaultAccount));

        // Untagged types read plain doubles in order: latitude, then longitude.
        w(37.5, 127.0);
        assertEquals(new LatLng(37.5, 127.0), read(4));
        // Bounds are read as two nested parcelables, south-west first.
        p.writeParcelable(new LatLng(1, 2), 0);
        p.writeParcelable(new LatLng(3, 4), 0);
        LatLngBounds bounds = (LatLngBounds) read(5);
        assertEquals(List.of(new LatLng(1, 2), new LatLng(3, 4)), List.of(bounds.southWest, bounds.northEast));
        w(37.5, 127.0);
        Coordinate co = (Coordinate) read(6);
        assertEquals(List.of(37.5, 127.0), List.of(co.latitude, co.longitude));

        // The layout is the key list, then one entry preceded by a count and a non-null marker,
        // then that entry's name and index.
        w(List.of("k"), 1, 1, "e", 7);
        // Types 7 and 9 are read here and in type 10 through their CREATORs.
        FeatureItem fi = (FeatureItem) read(8);
        assertEquals(List.of("k", 7), List.of(fi.keys.get(0), fi.entries.get(0).index));

        // Counts and non-null markers precede each typed array and list.
        w(List.of("p"), List.of("s"), 1, 1, "e", 7, 2, "cur", List.of("r"), 1, 1, List.of("k"), 0, 1, 1, "who", 9);
        ItemCollection ic = (ItemCollection) read(10);
        assertEquals(List.of("p", "s", "e", 2, "cur", "r", "k", "who"), List.of(ic.primaryKeys.get(0), ic.secondaryKeys.get(0), ic.entries[0].name, ic.index, ic.currentKey, ic.resultKeys.get(0), ic.items.get(0).keys.get(0), ic.summaries.get(0).key));

        // Type 11 reads a class name and then a key; only the class name is checked.
        w("C", "k");
        assertEquals("C", ((ItemMetadata) read(11)).className);

        o = open(0x4F45);
        intField(1, 3);
        // Ids 2 to 12, other than 6, 8 and 10, are string fields, and they map onto the account's
        // strings in id order.
        for (int id : new int[] {2, 3, 4, 5, 7, 9, 11, 12}) {
            stringField(id, "s" + id);
        }
        f = open(6);
        // Field 6 holds a Uri in the Uri class's own parcel format.
        Uri.writeToParcel(p, Uri.parse("https://photo"));
        close(f);
        longField(8, 77L);
        // Field 10 holds the granted scopes: a count, a non-null marker, then the scope's uri
        // string.
        f = open(10);
        w(1, 1, "email");
        close(f);
        close(o);
        GoogleSignInAccount acc = (GoogleSignInAccount) read(12);
        assertEquals(List.of(3, "s2", "s3", "s4", "s5", "https://photo", "s7", 77L, "s9", "email", "s11", "s12"),
                List.of(acc.versionCode, acc.id, acc.idToken, acc.email, acc.displayName, acc.photoUrl.toString(), acc.serverAuthCode, acc.expirationTime, acc.obfuscatedIdentifier, acc.grantedScopes.get(0).scopeUri, acc.givenName, acc.familyName));

        o = open(0x4F45);
        intField(1, 1);
        intField(2, 4);
        stringField(4, "sign in");
        // Field 5 is unknown here and skipped; with no field 3 written, the pending intent stays
        // null.
        stringField(5, "unknown");
        close(o);
        NotificationAction na = (NotificationAction) read(13);
        assertEquals(List.of(1, 4, "sign in"), List.of(na.id, na.code, na.title));
        assertNull(na.pendingIntent);

        o = open(0x4F45);
        stringField(1, "tag");
        intField(2, 5);
        close(o);
        TimedEvent te = (TimedEvent) read(14);
        // No time field is written, so time defaults to -1.
        assertEquals(List.of(-1L, "tag", 5), List.of(te.time, te.tag, te.code));

        // Index 99 reads an IndoorView from a zone id followed by an int.
        w("zone", 2);
        assertEquals("zone", ((IndoorView) read(99)).zoneId);
    }

    /**
     * Expects type 14 to reject the current bytes, then empties the parcel for the next case.
     */
    void rejected() {
        p.setDataPosition(0);
        assertThrows(BadParcelableException.class, () -> new TypedParcelCreator(14).createFromParcel(p));
        p.setDataSize(0);
    }

    @Test
    public void badLayoutsAreRejected() {
        // A first int that is not the tagged-object header is rejected.
        p.writeInt(0x1234);
        p.writeInt(0);
        rejected();
        int o = open(0x4F45);
        // Field 2 is declared as an 8-byte long where type 14 reads it as an int, so the object is
        // rejected.
        p.writeInt(8 << 16 | 2);
        p.writeLong(5L);
        close(o);
        rejected();
        // An object running past the data, or a field running past the object's end.
        for (int size : new int[] {100, 4}) {
            o = open(0x4F45);
            intField(2, 5);
            // Overwrites the object's length. A length of 100 runs past the data, and a length of
            // 4 ends inside the 8-byte int field.
            p.setDataPosition(o - 4);
            p.writeInt(size);
            rejected();
        }
    }

    @Test
    public void newArrayTypes() {
        Class<?>[] types = {LocationRequestInfo.class, IntentResult.class, TagResult.class, CompositeResult.class, LatLng.class, LatLngBounds.class, Coordinate.class, FeatureEntry.class, FeatureItem.class, ItemSummary.class, ItemCollection.class, ItemMetadata.class, GoogleSignInAccount.class, NotificationAction.class, TimedEvent.class, IndoorView.class};
        for (int t = 0; t < types.length; t++) {
            // Index t must give an array of the t-th class listed, so the list order mirrors the
            // creator's indexes 0 to 15.
            Object[] arr = new TypedParcelCreator(t).newArray(2);
            assertEquals(2, arr.length);
            assertSame(types[t], arr.getClass().getComponentType());
        }
    }
}
