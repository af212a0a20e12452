/*
 * Holds a certificate for comparison and for the ICertData binder interface. The constructor
 * accepts only 25-byte input and caches its Arrays.hashCode; equals compares that cached hash
 * before the bytes, and g answers transaction 1 with the bytes and 2 with the hash. Subclasses
 * must return from getCertificateBytes the same bytes they passed to the constructor, or hashCode
 * and the hash check disagree with the byte comparison.
 */
package app.alert;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class GoogleCertificate extends k2.b_2 implements IInterface {

    public final int hash;

    public GoogleCertificate(byte[] certificateBytes) {
        super("com.google.android.gms.common.internal.ICertData", 1);
        if (certificateBytes.length != 25) {
            throw new IllegalArgumentException();
        }
        hash = Arrays.hashCode(certificateBytes);
    }

    public static byte[] toIso88591Bytes(String str) {
        try {
            // ISO-8859-1 is a charset every Java platform must support, so the AssertionError path
            // is not expected; each char up to 255 becomes one byte.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof GoogleCertificate)) {
            try {
                // RemoteException 처리 블록을 유지하기 위한 문장으로, 실행되지 않는다.
                if (false) {
                    throw (RemoteException) null;
                }
                GoogleCertificate googleCertificate = (GoogleCertificate) obj;
                // Unequal cached hashes rule out equality without fetching any bytes.
                if (googleCertificate.hash == this.hash) {
                    byte[] otherBytes = googleCertificate.getCertificateBytes();
                    byte[] unwrapped = (byte[]) new j2.a_2(otherBytes).e;
                    return Arrays.equals(getCertificateBytes(), unwrapped);
                }
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            }
        }
        return false;
    }

    public abstract byte[] getCertificateBytes();

    @Override
    public final boolean g(int code, Parcel parcel, Parcel reply) {
        // Any code other than 1 or 2 returns false and leaves the transaction unhandled.
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            reply.writeNoException();
            reply.writeInt(hash);
            return true;
        }
        byte[] certificateBytes = getCertificateBytes();
        j2.a_2 wrapper = new j2.a_2(certificateBytes);
        reply.writeNoException();
        int i = l2.a_2.a;
        reply.writeStrongBinder(wrapper);
        return true;
    }

    @Override
    public final int hashCode() {
        return hash;
    }

}
