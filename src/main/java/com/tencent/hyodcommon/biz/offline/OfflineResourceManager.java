/*
 * Answers WebView resource requests from local files. fileFor does the URL-to-file lookup for both
 * isOfflineAvailable and interceptRequest, and interceptRequest stops answering once destroyed is
 * set.
 */
package com.tencent.hyodcommon.biz.offline;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 网页离线包：files/offline/<host>/<path> 下有对应文件的 URL 直接用本地文件应答。
 */
public class OfflineResourceManager {
    /** WebView 销毁后置为 true，不再应答请求。 */
    public volatile boolean destroyed;
    private final File root;
    private final WebView webView;

    public OfflineResourceManager(Context context, WebView webView) {
        this.root = new File(context.getFilesDir(), "offline");
        this.webView = webView;
    }

    /**
     * Maps a URL to root/host/path, ignoring scheme, query and fragment. It returns null for a URL
     * without host or path, and unless the path is an existing regular file inside root.
     */
    private File fileFor(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || uri.getPath() == null) {
            return null;
        }
        File file = new File(new File(root, uri.getHost()), uri.getPath());
        try {
            // The trailing separator makes a sibling such as offline2 fail the prefix test.
            // Canonical paths resolve .. segments, so a path like /../../x that lands outside root
            // yields null.
            String base = root.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.isFile() ? file : null;
    }

    public boolean isOfflineAvailable(String url) {
        return fileFor(url) != null;
    }

    /** 打开页面；页面及其资源由 interceptRequest 从离线包里取。 */
    public void loadOfflineUrl(String url) {
        webView.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(String url) {
        File file = destroyed ? null : fileFor(url);
        if (file == null) {
            return null;
        }
        // An unknown or missing extension leaves mime null, which falls back to
        // application/octet-stream; the stream is not closed here but handed to the response.
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        try {
            return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "utf-8",
                    new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
