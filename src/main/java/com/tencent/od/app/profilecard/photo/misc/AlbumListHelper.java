/*
 * Builds the album list for a media picker from the Android MediaStore: one bucket per image or
 * video folder, plus a leading recent bucket of at most 100 items. getAlbums is the entry point.
 * It runs the static bucket queries for each media kind the AlbumOptions allow, merges video
 * buckets into image buckets and moves camera folders forward. It then puts a recent bucket at
 * index 0, built by queryRecentImageAlbum or queryRecentVideoAlbum. Those walk their cursors,
 * directly or through fillMediaItems and findFirstImage, keeping only existing files whose mime
 * type the options do not filter out. Results live in one instance list that every getAlbums call
 * clears, refills and returns.
 */
package com.tencent.od.app.profilecard.photo.misc;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.od.app.ui.OdBitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class AlbumListHelper {

    /**
     * Projection for the recent-image queries, package-private unlike the other arrays.
     * fillMediaItems reads a width column with getColumnIndexOrThrow only when asked to check
     * sizes, and that happens only on the API 16+ branch, where this array includes the column.
     */
    static String[] imageColumns;
    private static final String[] videoColumns;
    private static final String[] imageBucketColumns;
    private static final String[] videoBucketColumns;

    static {
        // the "width" column is only queried from API 16 on
        if (Build.VERSION.SDK_INT >= 16) {
            imageColumns = new String[] {
                    "_id", "_data", "mime_type", "date_modified", "orientation", "_size", "width"};
        } else {
            imageColumns = new String[] {
                    "_id", "_data", "mime_type", "date_modified", "orientation", "_size"};
        }

        videoColumns = new String[] {
                "_id", "_data", "duration", "date_modified", "mime_type", "_size"};
        // The bucket projections put SQL inside column names. MAX(_id) and COUNT(_data) are
        // aliased to _id and count, so the bucket readers can fetch the cover id and the item
        // count by those names.
        imageBucketColumns = new String[] {
                "bucket_id", "bucket_display_name", "MAX(_id) as _id",
                "date_modified", "_data", "orientation", "mime_type", "COUNT(_data) as count"};
        videoBucketColumns = new String[] {
                "bucket_id", "bucket_display_name", "MAX(_id) as _id",
                "date_modified", "_data", "mime_type", "COUNT(_data) as count"};
    }

    private static final ColorDrawable placeholderDrawable = new ColorDrawable(0x80555555);

    /**
     * Context passed to every content-resolver query. The options decide which media kinds are
     * queried and which mime types are dropped.
     */
    private Activity activity;
    private AlbumOptions options;

    /**
     * The result list is owned by this helper and returned by getAlbums itself, so a caller
     * holding an earlier result sees it cleared and refilled by the next call.
     */
    private List<AlbumBucket> albums = new ArrayList<AlbumBucket>();

    public AlbumListHelper(Activity context, AlbumOptions options) {
        this.activity = context;
        this.options = options;
    }

    /**
     * Returns one AlbumBucket per row of the grouped image query, ordered by date_modified
     * descending. The cover takes the row's path, id, orientation and mime type, and the bucket
     * count takes the row's count. Only rows with _size>0 and a JPEG, GIF, BMP or PNG mime type
     * are matched. Returns null when the resolver gives no cursor or the query itself throws; if
     * reading fails part way, the buckets read so far are returned. The cursor is closed in every
     * case.
     */
    private static List<AlbumBucket> queryImageBuckets2(Context context, int limit) {
        Cursor cursor = null;
        List<AlbumBucket> buckets = null;
        try {
            Uri uri;
            // A non-negative limit is sent as a limit query parameter on the content URI, so 20
            // appends limit=20. A negative limit queries without one.
            if (limit >= 0) {
                Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
                builder.appendQueryParameter("limit", String.valueOf(limit));
                uri = builder.build();
            } else {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }

            // the unbalanced parentheses let a GROUP BY clause be appended to the selection
            cursor = context.getContentResolver().query(uri, AlbumListHelper.imageBucketColumns,
                    "_size>0" + " and (" + "mime_type='image/jpeg'" + " or " + "mime_type='image/gif'" + " or " + "mime_type='image/bmp'" + " or " + ("mime_type='image/png'" + ")") + ") GROUP BY (" + 1,
                    null, "date_modified DESC");
            if (cursor == null) {
                return null;
            }

            // Column indexes are looked up once before the loop. The names count and _id resolve
            // to the aliases defined in imageBucketColumns.
            buckets = new LinkedList<AlbumBucket>();
            int bucketIdIndex = cursor.getColumnIndex("bucket_id");
            int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
            int pathIndex = cursor.getColumnIndex("_data");
            int dateIndex = cursor.getColumnIndex("date_modified");
            int idIndex = cursor.getColumnIndex("_id");
            int orientationIndex = cursor.getColumnIndex("orientation");
            int mimeIndex = cursor.getColumnIndex("mime_type");
            int countIndex = cursor.getColumnIndex("count");
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(bucketIdIndex);
                String bucketName = cursor.getString(bucketNameIndex);
                // Rows without a bucket id or display name are skipped, because getAlbums later
                // matches video buckets by id and spots camera folders by name.
                if (!TextUtils.isEmpty(bucketId) && !TextUtils.isEmpty(bucketName)) {
                    String path = cursor.getString(pathIndex);
                    long dateModified = cursor.getLong(dateIndex);
                    AlbumBucket bucket = new AlbumBucket();
                    bucket.name = bucketName;
                    bucket.id = bucketId;
                    bucket.dateModified = dateModified;
                    MediaItem cover = bucket.cover;
                    cover.path = path;
                    cover.id = cursor.getLong(idIndex);
                    cover.dateModified = dateModified;
                    cover.orientation = cursor.getInt(orientationIndex);
                    cover.mimeType = cursor.getString(mimeIndex);
                    bucket.count = cursor.getInt(countIndex);
                    buckets.add(bucket);
                }
            }
        } catch (Exception e) {
            Log.d("AlbumListHelper", "queryImageBuckets(), query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return buckets;
    }

    /**
     * Same steps as queryImageBuckets2, applied to videos. Only rows with _size>0 and mime type
     * video/mp4 are matched, and no orientation is read. The null and partial-result behaviour is
     * the same.
     */
    private static List<AlbumBucket> queryVideoBuckets2(Context context, int limit) {
        Cursor cursor = null;
        List<AlbumBucket> buckets = null;
        try {
            Uri uri;
            if (limit >= 0) {
                Uri.Builder builder = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon();
                builder.appendQueryParameter("limit", String.valueOf(limit));
                uri = builder.build();
            } else {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }

            // the unbalanced parentheses let a GROUP BY clause be appended to the selection
            cursor = context.getContentResolver().query(uri, AlbumListHelper.videoBucketColumns,
                    "_size>0" + " and " + "mime_type='video/mp4'" + ") GROUP BY (" + 1,
                    null, "date_modified DESC");
            if (cursor == null) {
                return null;
            }

            buckets = new LinkedList<AlbumBucket>();
            int bucketIdIndex = cursor.getColumnIndex("bucket_id");
            int idIndex = cursor.getColumnIndex("_id");
            int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
            int pathIndex = cursor.getColumnIndex("_data");
            int dateIndex = cursor.getColumnIndex("date_modified");
            int mimeIndex = cursor.getColumnIndex("mime_type");
            int countIndex = cursor.getColumnIndex("count");
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(bucketIdIndex);
                String bucketName = cursor.getString(bucketNameIndex);
                if (TextUtils.isEmpty(bucketId) || TextUtils.isEmpty(bucketName)) {
                    continue;
                }

                long dateModified = cursor.getLong(dateIndex);
                AlbumBucket bucket = new AlbumBucket();
                bucket.name = bucketName;
                bucket.id = bucketId;
                bucket.dateModified = dateModified;
                MediaItem cover = bucket.cover;
                cover.path = cursor.getString(pathIndex);
                cover.id = cursor.getLong(idIndex);
                cover.dateModified = dateModified;
                cover.mimeType = cursor.getString(mimeIndex);
                bucket.count = cursor.getInt(countIndex);
                buckets.add(bucket);
            }
        } catch (Exception e) {
            Log.d("AlbumListHelper", "queryVideoBuckets(), query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return buckets;
    }

    /**
     * Builds and returns the album list. With limit -1, both kinds are queried without a bound and
     * the real recent bucket is queried at once. With any other limit, a cheaper pass runs first
     * with a placeholder recent bucket. If either query came back exactly full, the whole list is
     * rebuilt by calling getAlbums(-1); otherwise only the recent bucket is queried and put at
     * index 0. With limit -1 and no buckets found, the returned list is empty.
     */
    public final List<AlbumBucket> getAlbums(int limit) {
        AlbumOptions options = this.options;
        List<AlbumBucket> images = null;
        boolean hasMore = false;
        if (options != null && options.showImage()) {
            images = AlbumListHelper.queryImageBuckets2(this.activity, limit);
            // A full page, such as 20 buckets for limit 20, means more buckets may exist. That
            // sets hasMore, which later triggers the unbounded rebuild.
            if (limit != -1 && (images != null) && images.size() == limit) {
                hasMore = true;
            }
        }

        List<AlbumBucket> albumList;
        if (options != null && options.showVideo()) {
            List<AlbumBucket> videos = AlbumListHelper.queryVideoBuckets2(this.activity, limit);
            if (limit != -1 && (videos != null) && videos.size() == limit) {
                hasMore = true;
            }

            // The two lists combine as follows. Both null gives null, only images gives images,
            // and only videos gives videos. When both are present, the merge below folds the
            // videos into the image list.
            if (images == null && videos == null) {
                albumList = null;
            }
            else if (images != null || videos == null) {
                if (images == null || videos != null) {
                    // Each video bucket either adds its count to the image bucket with the same
                    // bucket id, in which case the video bucket itself is not added, or is
                    // inserted into the image list by date.
                    Iterator<AlbumBucket> videoIterator = videos.iterator();
                    while (videoIterator.hasNext()) {
                        AlbumBucket video = videoIterator.next();
                        Iterator<AlbumBucket> imageIterator = images.iterator();
                        boolean merged = false;
                        while (imageIterator.hasNext()) {
                            AlbumBucket image = imageIterator.next();
                            if (!image.id.equals(video.id)) {
                                continue;
                            }

                            image.count = image.count + video.count;
                            merged = true;
                            break;
                        }

                        if (merged) {
                            continue;
                        }

                        // insert before the first bucket that is older
                        Iterator<AlbumBucket> positionIterator = images.iterator();
                        int index = 0;
                        boolean inserted = false;
                        while (positionIterator.hasNext()) {
                            AlbumBucket image = positionIterator.next();
                            // A video takes the slot of the first strictly older bucket. With
                            // image dates 300 and 100, a video dated 200 goes to index 1. A video
                            // dated 100 finds no strictly older bucket and is appended at the end.
                            // Videos inserted earlier take part in later comparisons.
                            if (video.dateModified > image.dateModified) {
                                images.add(index, video);
                                inserted = true;
                                break;
                            }

                            ++index;
                        }

                        if (!inserted) {
                            images.add(video);
                        }
                    }
                }

                albumList = images;
            }
            else {
                albumList = videos;
            }
        }
        else {
            albumList = images;
        }

        // Camera reordering and the recent bucket apply only to a non-empty list, so an empty
        // result gets no placeholder here.
        if (albumList != null && !albumList.isEmpty()) {
            int index;
            for (index = 0; index < albumList.size(); ++index) {
                AlbumBucket bucket = albumList.get(index);
                boolean isCamera = false;
                // Index 0 is never tested. A later bucket named camera or 100media, in any case,
                // is moved to the front. For example, [A, Camera, B, 100MEDIA] becomes [Camera, A,
                // B, 100MEDIA] and then [100MEDIA, Camera, A, B], so the last such folder found
                // ends up first.
                if (index != 0) {
                    if (bucket.name != null) {
                        String lowerName = bucket.name.toLowerCase();
                        if (lowerName.equalsIgnoreCase("camera") || lowerName.equalsIgnoreCase("100media")) {
                            isCamera = true;
                        }
                    }

                    // camera albums are moved to the front
                    if (isCamera) {
                        albumList.remove(bucket);
                        albumList.add(0, bucket);
                    }
                }
            }

            // With no limit, the real recent bucket is queried now. Otherwise a placeholder with
            // the recent id, the name and an empty cover gives the list its final shape; the
            // second phase below swaps it for the real bucket.
            AlbumBucket recentAlbum = null;
            if (limit == -1) {
                recentAlbum = AlbumListHelper.getRecentAlbum(this.activity, this.options);
            }
            else {
                recentAlbum = new AlbumBucket();
                recentAlbum.id = "$RecentAlbumId";
                recentAlbum.name = "最近照片";
                recentAlbum.cover = new MediaItem();
            }

            albumList.add(0, recentAlbum);
        }

        if (albumList != null) {
            for (int index = 1; index < albumList.size(); ++index) {
                albumList.get(index);
            }
        }

        // The instance list is cleared and refilled rather than replaced, so every call returns
        // the same object.
        this.albums.clear();
        if (albumList != null) {
            this.albums.addAll(albumList);
        }

        // Second phase of a limited call. A full page reruns everything without a limit, which
        // overwrites this.albums again. Otherwise the placeholder at index 0 is replaced by the
        // queried recent bucket. If the list is empty, or its first entry is not the placeholder,
        // the recent bucket is added at the front instead.
        if (limit != -1) {
            if (hasMore) {
                getAlbums(-1);
            }
            else {
                AlbumBucket recentAlbum = AlbumListHelper.getRecentAlbum(this.activity, this.options);
                if (this.albums != null) {
                    if (this.albums.isEmpty()) {
                        this.albums.add(recentAlbum);
                    }
                    else if (this.albums.get(0).id.equals("$RecentAlbumId")) {
                        this.albums.set(0, recentAlbum);
                    }
                    else {
                        this.albums.add(0, recentAlbum);
                    }
                }
            }
        }

        return this.albums;
    }

    /**
     * Builds the recent-image bucket under the recent id. On API 16+, it asks for up to 100 rows,
     * newest _id first, that pass the size and dimension selection. fillMediaItems then keeps at
     * most 100 existing, unfiltered files; the count is the number kept and the cover is the
     * first. Without options, the count is the raw cursor count and the cover is the first
     * existing file. Exceptions are logged, and the bucket is returned with whatever was set; the
     * cursor is closed on every path.
     */
    private static AlbumBucket queryRecentImageAlbum(Context context, AlbumOptions options) {
        AlbumBucket bucket = new AlbumBucket();
        bucket.id = "$RecentAlbumId";
        bucket.name = "最近照片";
        Cursor cursor = null;
        ArrayList<MediaItem> list = null;
        if (Build.VERSION.SDK_INT >= 16) {
            cursor = null;
            try {
                // Argument values in placeholder order: size above 0, width at least 200 and
                // height at least 200.
                String[] selectionArgs = new String[] { "0" , 200 + "" , 200 + "" };
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("limit", 100 + "");
                uri = builder.build();
                String imageColumns1 = MediaStore.Images.Media.DATA;
                // The selection becomes
                // "_size>0 and (width>=200 or height>=200 or width=0)) GROUP BY (_data",
                // so several rows for one file path collapse into one. The three selection
                // arguments fill the placeholders in order.
                String sel = "_size>?" + " and (" + "width>=?" + " or " + "height>=?" + " or " + "width=0" +  " )" + ") GROUP BY (" + imageColumns1;
                cursor = context.getContentResolver().query(uri, imageColumns, sel, selectionArgs, "_id DESC");
                int count = cursor.getCount();
                if(options != null) {
                    list =  new ArrayList<MediaItem>();
                    // With validSize true, rows with a nonzero width are taken as they are, since
                    // the SQL then already required 200 on one side. Rows with width 0 get their
                    // size read from the file.
                    fillMediaItems(cursor, list, true, options);
                    count = list.size();
                }
                bucket.count = count;
                if (count > 0) {
                    // findFirstImage walks this cursor from its first row, because fillMediaItems
                    // is not called when options are null.
                    bucket.cover = options != null ? list.get(0) : findFirstImage(cursor);
                }
                if (cursor == null) {
                } else {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e("AlbumListHelper", e.getMessage(), e);
                if (cursor == null) {
                } else {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor == null) {
                } else {
                    cursor.close();
                }
                throw th;
            }
        }
        else {
            // Before API 16, imageColumns has no width column, so the query only filters on size
            // and fillMediaItems reads the dimensions of every image. A 600-row limit is
            // requested, but fillMediaItems still stops at 100 kept items. This branch also copies
            // the cover's date onto the bucket.
            Log.d("AlbumListHelper", "realLimit is:" + 600);
            List<MediaItem> results = new ArrayList<MediaItem>();
            cursor = null;
            try {

                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("limit", 600+ "");
                uri = builder.build();
                String imageColumns1 = MediaStore.Images.Media.DATA;
                // Once wrapped by the provider, this selection becomes _size>0 grouped by _data,
                // which gives one row per file path.
                String sel = "_size>0) GROUP BY (" + imageColumns1;
                cursor = context.getContentResolver().query(uri, imageColumns, sel, null, "_id DESC");
                fillMediaItems(cursor, results, false, options);
                bucket.count = results.size();
                if (results.size() > 0) {
                    bucket.cover = results.get(0);
                    bucket.dateModified = bucket.cover.dateModified;
                }
                if (cursor == null) {
                } else {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("AlbumListHelper", e.getMessage(), e);
                if (cursor == null) {
                } else {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor == null) {
                } else {
                    cursor.close();
                }
                throw th;
            }
        }
        return bucket;
    }

    /**
     * Builds the recent bucket from videos: up to 100 rows, ordered by _id descending, one per
     * file path. With options, rows are skipped when the options filter out their mime type, their
     * path is empty or their file is missing; at most 100 items are kept, and the count and cover
     * come from them. Without options, the count is the raw cursor count and no cover is set. The
     * bucket carries the same recent id and name as the image version.
     */
    private static AlbumBucket queryRecentVideoAlbum(Context context, AlbumOptions options) {
        AlbumBucket bucket = new AlbumBucket();
        bucket.id = "$RecentAlbumId";
        bucket.name = "最近照片";
        Cursor cursor = null;
        List<MediaItem> mediaItems = null;
        try {

            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("limit", 100 + "");
            uri = builder.build();
            String videoColumn = MediaStore.Video.Media.DATA;

            String sel =  "_size>0) GROUP BY (" + videoColumn;
            cursor = context.getContentResolver().query(uri, videoColumns, sel, null, "_id DESC");
            int count = cursor.getCount();
            if (options != null) {
                // These lookups throw if a column is missing. The catch below logs that failure,
                // and bucket.count is then never assigned.
                if (cursor.getCount() > 0) {
                    int idIndex = cursor.getColumnIndexOrThrow("_id");
                    int pathIndex = cursor.getColumnIndexOrThrow("_data");
                    int dateIndex = cursor.getColumnIndexOrThrow("date_modified");
                    int durIndex = cursor.getColumnIndexOrThrow("duration");
                    int mimeIndex = cursor.getColumnIndexOrThrow("mime_type");
                    int sizeIndex = cursor.getColumnIndexOrThrow("_size");
                    mediaItems = new ArrayList<MediaItem>();
                    String mimeType;
                    int i = 0;
                    while (cursor.moveToNext()) {
                        mimeType = cursor.getString(mimeIndex);
                        if (options != null && options.filter(mimeType)) {
                            Log.i("AlbumListHelper", "Filter mime type:" + mimeType);
                        } else {
                            String path = cursor.getString(pathIndex);
                            if (!TextUtils.isEmpty(path)) {
                                File f;
                                f = new File(path);
                                if (f.exists()) {
                                    long date = cursor.getLong(dateIndex);
                                    MediaItem item = new MediaItem();
                                    item.id = cursor.getLong(idIndex);
                                    item.path = path;
                                    item.mimeType = mimeType;
                                    item.dateModified = date;
                                    item.duration = cursor.getLong(durIndex);
                                    item.fileSize = cursor.getLong(sizeIndex);
                                    mediaItems.add(item);
                                    i++;
                                    // The counter i advances only for kept items, so at most 100
                                    // items are kept.
                                    if (i >= 100)
                                        break;
                                }
                            }
                        }
                    }
                }
                if (mediaItems == null) {
                    count = 0;
                } else {
                    count = mediaItems.size();
                }
            }
            bucket.count = count;
            if (count > 0 && mediaItems != null) {
                 bucket.cover = mediaItems.get(0);
            }
            if (cursor == null) {
            } else {
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e("AlbumListHelper", ex.getMessage(), ex);
            if (cursor == null) {
            } else {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor == null) {
            } else {
                cursor.close();
            }
            throw th;
        }
        return bucket;
    }

    /**
     * Returns null when options are null. The recent bucket comes from images whenever images are
     * shown, and from videos otherwise, whether or not video is enabled.
     */
    private static AlbumBucket getRecentAlbum(Context context, AlbumOptions options) {
        if (options == null)
            return null;
        AlbumBucket recentAlbum;
        if (options.showImage()) {
            recentAlbum = queryRecentImageAlbum(context, options);
        } else {
            recentAlbum = queryRecentVideoAlbum(context, options);
        }
        return recentAlbum;
    }

    /**
     * Appends MediaItems from the cursor's remaining rows to results and stops once 100 have been
     * added; an empty cursor returns at once. A row is skipped when the options filter out its
     * mime type, its path is empty or its file is missing. With validSize, a nonzero width column
     * is accepted as proof of size. Otherwise, and always when validSize is false, the image
     * header is read, and the row is kept only if the width or height is at least 200.
     */
    private static void fillMediaItems(Cursor cursor, List<MediaItem> results, boolean validSize, AlbumOptions options) {
        if (cursor.getCount() <= 0)
            return;
        int pathIndex = cursor.getColumnIndexOrThrow("_data");
        int idIndex = cursor.getColumnIndexOrThrow("_id");
        int orientationIndex = cursor.getColumnIndexOrThrow("orientation");
        int dateIndex = cursor.getColumnIndexOrThrow("date_modified");
        int mimeIndex = cursor.getColumnIndexOrThrow("mime_type");
        int sizeIndex = cursor.getColumnIndexOrThrow("_size");
        // Without validSize, widthIndex stays 0 and is never read.
        int widthIndex = 0;

        if (validSize) {
            int i = cursor.getColumnIndexOrThrow("width");
            widthIndex = i;
        }
        // Reused for every row: size[0] holds the width and size[1] the height.
        int[] size = new int[2];
        int validCnt = 0;
        String mimeType;
        while (cursor.moveToNext()) {
            mimeType = cursor.getString(mimeIndex);
            if (options != null && options.filter(mimeType)) {
                continue;
            }
            String path = cursor.getString(pathIndex);
            File  f;
            if (!TextUtils.isEmpty(path)) {
                f = new File(path);
                if (f.exists()) {
                    long dateModified = cursor.getLong(dateIndex);
                    boolean invalidSize = false;
                    if (validSize) {
                        int width = cursor.getInt(widthIndex);
                        invalidSize = width == 0;
                    }
                    if (validSize && !invalidSize) {
                        MediaItem item = new MediaItem();
                        item.id = cursor.getLong(idIndex);
                        item.path = path;
                        item.dateModified = dateModified;
                        item.orientation = cursor.getInt(orientationIndex);
                        item.mimeType = mimeType;
                        item.fileSize = cursor.getLong(sizeIndex);
                        results.add(item);
                        validCnt++;
                    } else {
                        // width and height are packed into one int, 16 bits each
                        Map<String, Integer> sizeMap = new HashMap<String, Integer>();
                        // A hit here yields the packed size. A miss reads the image header through
                        // OdBitmapUtils.
                        Integer sizeInt = sizeMap.get(path);
                        if (sizeInt == null) {
                            try {
                                Point pt = OdBitmapUtils.readImageSize(path);
                                // A size that cannot be read counts as 0x0, so the row fails the
                                // 200 check below.
                                if (pt == null) {
                                    size[0] = 0;
                                    size[1] = 0;
                                } else {
                                    size[0] = pt.x;
                                    size[1] = pt.y;

                                    // Packing needs both sides to fit in 16 bits. For example,
                                    // 4000x3000 packs to (4000<<16)|3000 and unpacks with >>16 and
                                    // &0xFFFF. Larger sizes are still used for the check but are
                                    // not stored.
                                    if (pt.x <= 0xFFFF && pt.y <= 0xFFFF) {
                                        try {
                                            sizeInt = ((pt.x & 0xFFFF) << 16) | (pt.y & 0xFFFF);
                                            sizeMap.put(path, sizeInt);
                                        } catch (OutOfMemoryError e) {
                                            // the size is still used without caching it
                                        }
                                    }
                                }
                            } catch (OutOfMemoryError e) {
                                // Running out of memory while reading the header is treated the
                                // same as an unreadable size.
                                size[0] = 0;
                                size[1] = 0;
                            }
                        } else {
                            size[0] = sizeInt >> 16 & 0xFFFF;
                            size[1] = sizeInt & 0xFFFF;
                        }
                        // One side of at least 200 is enough: 150x300 is kept and 150x150 is
                        // dropped.
                        if (size[0] >= 200 || size[1] >= 200) {
                            MediaItem item = new MediaItem();
                            item.id = cursor.getLong(idIndex);
                            item.path = path;
                            item.dateModified = dateModified;
                            item.orientation = cursor.getInt(orientationIndex);
                            item.mimeType = mimeType;
                            item.fileSize = cursor.getLong(sizeIndex);
                            results.add(item);
                            validCnt++;
                        }
                    }
                }
            } else {
                continue;
            }
            // Only kept items raise validCnt, so the loop ends after exactly 100 additions or when
            // the rows run out.
            if (validCnt >= 100)
                break;
        }
    }

    /**
     * Walks forward from the cursor's current position and returns the first row whose path names
     * an existing regular file, setting the item's id, path and date from it. Rows with empty
     * paths are passed over, and rows whose file is missing are logged and passed over. If no row
     * qualifies, the new MediaItem is returned with none of these fields set.
     */
    private static MediaItem findFirstImage(Cursor cursor) {
        MediaItem mediaItem = new MediaItem();
        int pathIndex = cursor.getColumnIndexOrThrow("_data");
        int idIndex = cursor.getColumnIndexOrThrow("_id");
        int dateIndex = cursor.getColumnIndexOrThrow("date_modified");

        while (cursor.moveToNext()) {
            String path = cursor.getString(pathIndex);
            long mediaId = cursor.getLong(idIndex);
            if (path == null || path.length() <= 0) {
                continue;
            }
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                mediaItem.id = mediaId;
                mediaItem.path = path;
                mediaItem.dateModified = cursor.getLong(dateIndex);
                break;
            }
            Log.d("AlbumListHelper", "image does not exist,imagePath is:" + path);
        }
        return mediaItem;
    }
}
