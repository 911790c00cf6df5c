/*
 * Turns a File into a content uri and back with no lookup table. getUriForFile puts the absolute
 * path in the uri, and openFile reads that path straight back into a File. Any path the process
 * can read can be opened this way. getType only guesses from the extension, and nothing is served
 * through query, insert, delete or update.
 */
package com.welretia.game.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves a file of this app read-only under a content:// uri, so the installer can read the apk
 * that DownloadService saved. The uri path is the file's absolute path.
 */
public class TDFileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }

    @Override
    public boolean onCreate() {
        // There is no state to set up, so returning true simply marks the provider as loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored: the file is always opened read-only, and a missing file
        // throws FileNotFoundException.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The extension is taken from the whole uri string; the result is null when MimeTypeMap
        // has no type for it.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Always null, so callers get no rows; openFile is the only way to read content.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
