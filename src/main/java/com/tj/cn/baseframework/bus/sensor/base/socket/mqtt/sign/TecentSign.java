/*
 * Builds MQTT login credentials from a product id, device name and Base64 device secret. The
 * client id joins product id and device name. The user name appends a fixed code, a five-character
 * random nonce and an expiry time in seconds. The password is the hex HMAC-SHA256 of the user
 * name, keyed with the decoded secret, followed by the method name.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tj.cn.commonutils.utils.decode.Base64Utils;

import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TecentSign implements ISign {

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public SignInfo sign(String ProductID, String deviceName, String secret) {
        SignInfo sk = new SignInfo();
        // Five random characters from letters and digits, so two signings of the same device give
        // different user names.
        String nonce=HMACSHA256.getConnectId(5);
        // 签名的日期时间
        Calendar ca =Calendar.getInstance();
        // Expiry is current Unix seconds plus 30 × 24 × 3600 = 2,592,000 seconds.
        Long expire = ca.getTimeInMillis()/1000 +30*24*3600;// 30天后过期

        String clientid = ProductID + deviceName;
        // Fields are joined with ';': client id, fixed code, nonce, expiry.
        String username = clientid + ";" + "12010126"+";" + nonce+";" + expire;
        String password = null;

        String signmethod = "hmacsha256";

        // The user name bytes use the platform default charset, and the key is the Base64-decoded
        // device secret.
        String sign = HMACSHA256.getSignature(username.getBytes(), Base64Utils.decode(secret));
        // The password is the hex signature, then ';', then "hmacsha256".
        password = sign + ";"+signmethod;
        sk.setClientid(clientid);
        sk.setPassword(password);
        sk.setUsername(username);
        return sk;
    }
    public static class HMACSHA256 {
        private static final String HMAC_SHA256 = "HmacSHA256";

        /**
         * 生成签名数据
         *
         * @param data 待加密的数据
         * @param key  加密使用的key
         * @return 生成16进制字符
         */
        public static String getSignature(byte[] data, byte[] key) {
            // Any failure in key setup or hashing is printed and null is returned.
            try {
                SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA256);
                Mac mac = Mac.getInstance(HMAC_SHA256);
                mac.init(signingKey);
                return bytesToHexString(mac.doFinal(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 二进制转换16进制字符
         */
        private static String bytesToHexString(byte[] buffer) {
            StringBuilder sb = new StringBuilder();
            String temp;
            for (int i = 0; i < buffer.length; i++) {
                // Masking with 0xff stops sign extension, so byte -1 gives "ff" rather than
                // "ffffffff".
                temp = Integer.toHexString(0xff & buffer[i]);
                // Single-digit values are zero-padded, so 0x0a becomes "0a" and every byte takes
                // two characters.
                if (temp.length() == 1) {
                    sb.append('0');
                }
                sb.append(temp);
            }
            return sb.toString();
        }

        // 生成由大小写字母和数字组成的随机串
        public static String getConnectId(int length){
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                // type is 0, 1 or 2 and picks a lowercase letter (from 97, 'a'), an uppercase
                // letter (from 65, 'A') or a digit (from 48, '0'); num modulo 26 or 10 picks the
                // character within that range.
                int type=(int)(Math.random()*Integer.MAX_VALUE)%3;
                int num=(int)(Math.random()*Integer.MAX_VALUE);
                switch (type){
                    case 0:
                        sb.append((char) (num % 26 + 97));
                        break;
                    case 1:
                        sb.append((char) (num % 26 + 65));
                        break;
                    case 2:
                        sb.append((char) (num % 10 + 48));
                        break;
                }
            }
            return sb.toString();
        }

    }
}
