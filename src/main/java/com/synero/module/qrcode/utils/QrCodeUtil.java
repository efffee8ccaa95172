/*
 * Encodes text into a square QR bit matrix, copies it pixel by pixel into a bitmap, and can stamp
 * a logo in the centre.
 */
package com.synero.module.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 生成二维码图片
 */
public class QrCodeUtil {

    /**
     * 生成 size×size 的二维码，中间画上 logo（占边长的 1/5），生成失败返回 null
     */
    public static Bitmap createQRCodeWithLogo(String text, int size, Bitmap logo) {
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error correction, which helps the code stay readable under
            // the centred logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, "H");
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Pixels are stored row by row, so (x, y) maps to index y * size + x: set bits
                    // become black and the rest white.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logo != null) {
                // With a size of 500, the logo is scaled to 100 px and drawn from 200 to 300 on
                // both axes, which is 4% of the area.
                int logoSize = size / 5;
                int left = (size - logoSize) / 2;
                new Canvas(bitmap).drawBitmap(Bitmap.createScaledBitmap(logo, logoSize, logoSize, true), left, left, null);
            }
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure returns null instead of throwing, so callers must check for
            // null.
            return null;
        }
    }
}
