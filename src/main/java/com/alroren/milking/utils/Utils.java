package com.alroren.milking.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.MilkRatio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * General helpers: images and files, phone numbers, digests, ratios and picker sizing.
 */
public class Utils {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhone(String phone) {
        return phone != null && Pattern.matches("^1\\d{10}$", phone);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A ratio is empty when it is missing or any of its three values is unset. */
    public static boolean ratioisEmpty(MilkRatio ratio) {
        return ratio == null || ratio.ratioMilk == null || ratio.ratioWater == null || ratio.waterTemp == null;
    }

    /** Drops characters outside the Basic Multilingual Plane (emoji), which the server cannot store. */
    public static String removeNonBmpUnicode(String str) {
        return str == null ? null : str.replaceAll("[^\\u0000-\\uFFFF]", "");
    }

    /** Every day from the birthday through today as "yyyy.MM.dd". */
    public static String[] getAllMakeDate(Date birthday) {
        return DateTimeUtils.getAllMakeDate(DateTimeUtils.getDateTime(birthday, "yyyy.MM.dd"));
    }

    /** The planned date of a vaccine given at an age of the given number of days. */
    public static Date getDateByVaccinAge(int days) {
        return DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, days);
    }

    /** The server time from the Date header of the url's answer, or null when it can't be had. */
    public static Date getWebsiteDatetime(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            long date = conn.getDate();
            conn.disconnect();
            return date == 0 ? null : new Date(date);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Loads a picture file scaled down to at most about 1024 px on its longer side. */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int size = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = size > 1024 ? (size + 1023) / 1024 : 1;
        options.inJustDecodeBounds = false;
        return compressImage(BitmapFactory.decodeFile(path, options));
    }

    /** Re-encodes a bitmap as JPEG, lowering the quality until it is under 100 KB. */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap == null ? image : bitmap;
    }

    /** Writes the bitmap as name.jpg under Common.RootDir and returns the file. */
    public static File bitmaptolocal(Bitmap bitmap, String name) {
        File dir = new File(Common.RootDir);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void DeleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteFile(child);
            }
        }
        file.delete();
    }

    /** Saves a screenshot into the pictures folder. */
    public static void CutBitmaptolocal(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, "milking" + System.currentTimeMillis() + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file path behind a content or file Uri. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            cursor.close();
        }
    }

    public static void resizeNumberPicker(NumberPicker picker, int width) {
        ViewGroup.LayoutParams params = picker.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = width;
        picker.setLayoutParams(params);
    }

    /** Sets the text size of the picker's number field, in pixels (the callers size it from the picker's width). */
    public static void setChildTextSize(NumberPicker picker, float size) {
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }
}
