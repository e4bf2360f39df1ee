// Stand-in for Tencent's IM, TUIKit and calling SDKs, which need Tencent's servers and native libraries: see README.
package com.tencent.qcloud.tuicore;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A user's IM signature: HMAC-SHA256 of the user id under the secret key that the backend and
 * the IM server share (setting tim.secretKey).
 */
public final class UserSig {
    private UserSig() {
    }

    public static String sign(String userId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("tim.secretKey", "mztoday-im").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // Only the user id is signed, with no expiry, unlike Tencent's user sigs, which carry
            // one.
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(userId.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
