package com.calldorado.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import unnamed.CdoLogger;

public class CustomizationUtil {

    /**
     * Linear interpolation rounded to the nearest int, e.g. prev 0, next 200, partPercent 0.25
     * gives 50.
     */
    private static int getMiddleValue(int prev, int next, float partPercent) {
        return Math.round(prev + (next - prev) * partPercent);
    }

    /**
     * @param partPercent how much of color2 is blended into color1 (0 gives color1, 1 gives color2).
     */
    public static int getMiddleColor(int color1, int color2, float partPercent) {
        // Equal colors and the exact ends 0 and 1 return an input unchanged and skip per-channel
        // rounding.
        if (color1 == color2) {
            return color2;
        }
        if (partPercent == 0f) {
            return color1;
        }
        if (partPercent == 1f) {
            return color2;
        }
        // Each ARGB channel is blended separately, alpha included.
        return Color.argb(
                getMiddleValue(Color.alpha(color1), Color.alpha(color2), partPercent),
                getMiddleValue(Color.red(color1), Color.red(color2), partPercent),
                getMiddleValue(Color.green(color1), Color.green(color2), partPercent),
                getMiddleValue(Color.blue(color1), Color.blue(color2), partPercent)
        );
    }

    /**
     * Scales the color's existing alpha rather than replacing it, e.g. alpha 0xFF with 0.5 gives
     * 0x80. RGB bits are kept as they are. Expects alpha from 0 to 1.
     */
    public static int getColor(int color, float alpha) {
        return (color & 0x00ffffff) | Math.round(Color.alpha(color) * alpha) << 24;
    }

    public static String getHexColorString(int color) {
        // Alpha is masked off, so 0x80FF0000 gives "#FF0000".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static boolean isColorBright(String hexColor) {
        if (hexColor == null) return false;

        // Color.parseColor throws IllegalArgumentException on an unparseable string. Only null is
        // caught.
        int rgb = Color.parseColor(hexColor);

        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = (rgb >> 0) & 0xff;

        // Rec. 709 luma weights on the 0-255 scale. Only very dark colors (below 40) count as not
        // bright.
        double luma = 0.2126 * r + 0.7152 * g + 0.0722 * b;

        CdoLogger.debug(Util.TAG, "Hex=" + hexColor +
                ", rgb=" + rgb +
                ", r=" + r +
                ", g=" + g +
                ", b=" + b +
                ", luma=" + luma);

        if (luma < 40) {
            return false;
        }

        return true;
    }

    public static Typeface getFontFromRes(Context context) {
        Typeface tf = null;
        InputStream is = null;
        // Typeface.createFromFile needs a path, so the bytes go to a cache file. The timestamp
        // keeps names apart.
        String outPath = context.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";
        try {


            byte[] buffer = getTtfByteArray();

            is = new ByteArrayInputStream(buffer);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outPath));
            int n;
            while ((n = is.read(buffer)) > 0) {
                bos.write(buffer, 0, n);
            }
            bos.close();

            tf = Typeface.createFromFile(outPath);

            // clean up after each use - else there'll be tons of files
            new File(outPath).delete();

        } catch (Exception e) {
            CdoLogger.error(Util.TAG, "Error reading in font!");
            // Any failure yields null instead of a Typeface.
            return null;
        }

        CdoLogger.debug(Util.TAG, "Successfully loaded font.");

        return tf;
    }

    public static Typeface getFontFromRes(Context context, final int font) {
        Typeface tf = null;
        InputStream is = null;
        String outPath = context.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";
        try {


            byte[] buffer = getTtfByteArray(font);

            is = new ByteArrayInputStream(buffer);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outPath));
            int n;

            while ((n = is.read(buffer)) > 0) {
                bos.write(buffer, 0, n);
            }
            bos.close();

            tf = Typeface.createFromFile(outPath);

            // clean up after each use - else there'll be tons of files
            new File(outPath).delete();

        } catch (Exception e) {
            CdoLogger.error(Util.TAG, "Error reading in font!");
            return null;
        }

        CdoLogger.debug(Util.TAG, "Successfully loaded font.");

        return tf;
    }
}
