package com.welretia.game.sdk.util;

import com.welretia.game.sdk.constants.SizeMobilePhone;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MathUtil {

    /**
     * MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, and %02x pads it, so 0x0f prints
                // "0f".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Cache file name for a file name: md5 of the whole name plus the name's extension, so
     * "clip.mp4" becomes md5("clip.mp4") + ".mp4".
     */
    public static String md5_suffix(String name) {
        int dotIndex = name.lastIndexOf(".");
        // A name without a dot gives only the hash, so "clip" becomes md5("clip").
        String suffix = dotIndex == -1 ? "" : name.substring(dotIndex);
        return md5(name) + suffix;
    }

    /**
     * a / b rounded half up to scale decimal places.
     */
    public static double div2(double a, double b, int scale) {
        // If b is 0, this throws ArithmeticException. For example, div2(1080, 2340, 5) = 0.46154.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Returns the SizeMobilePhone ratio closest to width / height, from the Landscape set when the
     * screen is wider than high, else from the Portrait set.
     */
    public static double SizeComparison(int width, int height) {
        // For example, a 1080x2340 screen gives 0.46154 and is compared against the Portrait set.
        double ratio = div2(width, height, 5);
        double[] sizes;
        // A square screen counts as portrait.
        if (width > height) {
            sizes = new double[]{SizeMobilePhone.Landscape.Four_Three, SizeMobilePhone.Landscape.Three_Two,
                    SizeMobilePhone.Landscape.Sixteen_Ten, SizeMobilePhone.Landscape.Sixteen_Nine,
                    SizeMobilePhone.Landscape.Eighteen_Nine};
        } else {
            sizes = new double[]{SizeMobilePhone.Portrait.Three_Four, SizeMobilePhone.Portrait.Two_Three,
                    SizeMobilePhone.Portrait.Ten_Sixteen, SizeMobilePhone.Portrait.Nine_Sixteen,
                    SizeMobilePhone.Portrait.Nine_Eighteen};
        }
        // On a tie the earlier entry is kept, since only a strictly smaller distance replaces it.
        double closest = sizes[0];
        for (double size : sizes) {
            if (Math.abs(size - ratio) < Math.abs(closest - ratio)) {
                closest = size;
            }
        }
        TuttiLogger.d("屏幕比例：" + ratio + "，最接近：" + closest);
        return closest;
    }
}
