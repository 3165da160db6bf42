// Stand-in for com.android.volley.toolbox.MultiPartRequest of the volley fork the app was built with
// (not served by any registry): a request that sends its text and file parts as a multipart/form-data
// body. Subclasses parse the response.
package com.android.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds the whole multipart/form-data body in memory on each getBody call: text parts first, then
 * file parts read from disk with a content type guessed from the file name, all split by a random
 * per-request boundary. The loading listener hears of progress only once, on the main thread, with
 * count and current both set to the finished body's length, before any byte is sent.
 */
public abstract class MultiPartRequest<T> extends Request<T> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CRLF = "\r\n";

    private final Response.Listener<T> mListener;
    private final Response.LoadingListener mLoadingListener;
    private final String mBoundary = "----VolleyFormBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final List<String[]> mStringParts = new ArrayList<>();
    private final List<Object[]> mFileParts = new ArrayList<>();

    public MultiPartRequest(int method, String url, Response.Listener<T> listener,
                            Response.ErrorListener errorListener, Response.LoadingListener loadingListener) {
        super(method, url, errorListener);
        mListener = listener;
        mLoadingListener = loadingListener;
    }

    public void addPart(String name, String value) {
        mStringParts.add(new String[]{name, value == null ? "" : value});
    }

    public void addPart(String name, File file) {
        mFileParts.add(new Object[]{name, file});
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (String[] part : mStringParts) {
                write(out, "--" + mBoundary + CRLF);
                write(out, "Content-Disposition: form-data; name=\"" + part[0] + "\"" + CRLF);
                write(out, "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF);
                write(out, part[1]);
                write(out, CRLF);
            }
            for (Object[] part : mFileParts) {
                File file = (File) part[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(out, "--" + mBoundary + CRLF);
                write(out, "Content-Disposition: form-data; name=\"" + part[0] + "\"; filename=\""
                        + file.getName() + "\"" + CRLF);
                write(out, "Content-Type: " + (type != null ? type : "application/octet-stream") + CRLF + CRLF);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                write(out, CRLF);
            }
            write(out, "--" + mBoundary + "--" + CRLF);
        } catch (IOException e) {
            // volley's dispatcher turns this into a VolleyError for the error listener
            throw new RuntimeException("cannot read upload part", e);
        }
        byte[] body = out.toByteArray();
        postLoading(body.length, body.length);
        return body;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    private void postLoading(final long count, final long current) {
        if (mLoadingListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadingListener.onLoading(count, current);
            }
        });
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(UTF_8));
    }
}
