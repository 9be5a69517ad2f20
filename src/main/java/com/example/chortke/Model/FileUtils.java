/*
 * Turns a Uri from a file or document picker into a filesystem path. getPath sorts the Uri by
 * document provider or by scheme. Where the id already holds the path, it builds the path
 * directly; otherwise it queries a provider table through getDataColumn for its _data column.
 */
package com.example.chortke.Model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.example.chortke.Error.ErrorHandeling;

public class FileUtils {

    /**
     * File path of a picked Uri: a file Uri gives its path; a document of the external storage,
     * downloads or media provider and any other content Uri are resolved to the file they stand
     * for. Returns null when no path can be found or on error.
     */
    public static String getPath(Context context, Uri uri) {
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                String authority = uri.getAuthority();

                if ("com.android.externalstorage.documents".equals(authority)) {
                    // "primary:Folder/name.db" or "<volume id>:Folder/name.db"
                    String[] split = documentId.split(":", 2);
                    // An id with no ":" gives an empty relative path, e.g. "primary" maps to the
                    // storage root plus "/".
                    String relativePath = split.length > 1 ? split[1] : "";
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + relativePath;
                    }
                    // Other volumes are reached by their id, e.g. "1A2B-3C4D:Backup/x.db" gives
                    // /storage/1A2B-3C4D/Backup/x.db.
                    return "/storage/" + split[0] + "/" + relativePath;

                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    // A raw id already holds the path: "raw:/storage/emulated/0/Download/a.db"
                    // yields everything after the four-character prefix.
                    if (documentId.startsWith("raw:")) {
                        return documentId.substring(4);
                    }
                    if (documentId.startsWith("msf:")) {
                        // An msf id is a row id of the shared files table, looked up by _id.
                        return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{documentId.substring(4)});
                    }
                    // Any other downloads id must be numeric; otherwise parseLong throws, the
                    // catch logs it and null is returned.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return getDataColumn(context, contentUri, null, null);

                } else if ("com.android.providers.media.documents".equals(authority)) {
                    // "image:123", "video:123", "audio:123" or "document:123"
                    String[] split = documentId.split(":", 2);
                    Uri contentUri;
                    // Types other than image, video and audio are looked up in the shared files
                    // table.
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Files.getContentUri("external");
                    }
                    // An id without ":" has no split[1]; the index error is caught and null is
                    // returned.
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
                // A document from any other provider is queried directly.
                return getDataColumn(context, uri, null, null);

            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);

            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // A file Uri carries its path itself; any other scheme falls through to null.
                return uri.getPath();
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), FileUtils.class.getSimpleName(), "getPath");
        }
        return null;
    }

    /**
     * The _data column (the file path) of the first row the provider returns, or null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        Cursor cursor = null;
        try {
            // Only the _data column is asked for; a provider that lacks it or returns no row gives
            // null.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index != -1) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), FileUtils.class.getSimpleName(), "getDataColumn");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
