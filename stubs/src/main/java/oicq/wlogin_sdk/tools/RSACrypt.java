package oicq.wlogin_sdk.tools;

import android.content.Context;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** Stand-in for the sign-in SDK's RSA helper: encrypts with an X.509-encoded public key. */
public class RSACrypt {
    public RSACrypt(Context context) {
    }

    public byte[] EncryptData(byte[] publicKey, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)));
        return cipher.doFinal(data);
    }
}
