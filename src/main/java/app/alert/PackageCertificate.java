package app.alert;

import java.util.Arrays;

/**
 * 패키지 서명 하나의 인증서. 해시는 앞 25 바이트로 셈하고, 비교는 전체 바이트로 한다.
 */
public final class PackageCertificate extends GoogleCertificate {

    private final byte[] bytes;

    public PackageCertificate(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    public byte[] getCertificateBytes() {
        return bytes;
    }
}
