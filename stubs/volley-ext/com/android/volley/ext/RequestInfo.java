// Stand-in for com.android.volley.ext.RequestInfo of the volley fork the app was built with (not
// served by any registry): the url and the form fields of an upload, split into text and files.
package com.android.volley.ext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RequestInfo {

    /** Text a file key may carry after its field name to keep several files under one name. */
    public String boundary = "--upload_boundary--";

    public String url;

    private final Map<String, String> params = new HashMap<>();
    private final Map<String, File> fileParams = new HashMap<>();

    public RequestInfo() {
    }

    /** File values become file parts; any other non-null value is sent as its text. */
    public void putAllParams(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                fileParams.put(entry.getKey(), (File) value);
            } else if (value != null) {
                params.put(entry.getKey(), String.valueOf(value));
            }
        }
    }

    public String getUrl() {
        return url;
    }

    /** The live map, so callers may add to it. */
    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
