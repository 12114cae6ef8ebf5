/*
 * Picasso request handler that turns a video address into a bitmap by taking a frame with
 * MediaMetadataRetriever. canHandleRequest claims only URIs whose path ends in one of the listed
 * extensions. load opens the source and returns the frame. Runtime failures from the retriever are
 * rethrown as IOException, so Picasso treats them as a failed load. The retriever is released in
 * every case.
 */
package com.beltatix.cdms.adapters;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.HashMap;

/**
 * Lets Picasso load a video URL as an image: the picture is a frame of the video.
 */
public class VideoRequestHandler extends RequestHandler {

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".webm", ".mov", ".avi"};

    @Override
    public boolean canHandleRequest(Request data) {
        if (data.uri == null || data.uri.getPath() == null) {
            return false;
        }
        // The path is lowercased, so ".MP4" matches. A query string is not part of getPath, so
        // "clip.mp4?x=1" still matches.
        String path = data.uri.getPath().toLowerCase();
        for (String extension : VIDEO_EXTENSIONS) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = request.uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                // http and https sources are opened by full URI with an empty header map; any
                // other scheme is read as a local file path.
                retriever.setDataSource(request.uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(request.uri.getPath());
            }
            // The no-argument call lets the retriever choose the frame; a null result is turned
            // into a failed load.
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap == null) {
                throw new IOException("No frame in video " + request.uri);
            }
            // The result is reported as loaded from the network whatever the source was.
            return new Result(bitmap, Picasso.LoadedFrom.NETWORK);
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            retriever.release();
        }
    }
}
