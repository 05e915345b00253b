/*
 * Builds an OkHttp request body from a request's parameters in one of three shapes. It sends a raw
 * octet-stream body when the post bundle holds a byte array under KEY_PARAM_BODY_BYTE_ARRAY, and a
 * multipart form when the request has any files or named byte arrays. Otherwise it sends a
 * URL-encoded form of the bundle's entries. The raw byte array is checked first, so when it is
 * present no files or other fields are sent.
 */
package com.weibo.saturn.framework.common.network.base;

import android.os.Bundle;

import com.weibo.saturn.framework.common.network.IRequestParam;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OKHttpRequestBodyHelper {

    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");

    public static final String KEY_PARAM_BODY_BYTE_ARRAY = "body_byte_array";

    public static RequestBody buildRequestBody(IRequestParam requestBehavior) {
        RequestBody requestBody;
        byte[] bytes = requestBehavior.getPostBundle().getByteArray(KEY_PARAM_BODY_BYTE_ARRAY);
        if (bytes != null) {
            requestBody = buildByteArrayBody(bytes);
        } else if (isMultipartRequest(requestBehavior)) {
            requestBody = buildMultipartBody(requestBehavior);
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            Bundle bundle = requestBehavior.getPostBundle();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Null values are skipped; every other value is sent as its String.valueOf text,
                // so an Integer 5 becomes "5".
                if (value == null) {
                    continue;
                }
                formBuilder.add(key, String.valueOf(value));
            }
            requestBody = formBuilder.build();
        }
        return requestBody;
    }

    private static RequestBody buildByteArrayBody(byte[] bytes) {
        return RequestBody.create(MEDIA_OBJECT_STREAM, bytes);
    }

    private static RequestBody buildMultipartBody(IRequestParam requestBehavior) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Bundle bundle = requestBehavior.getPostBundle();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                continue;
            }
            multipartBuilder.addFormDataPart(key, String.valueOf(value));
        }
        // add files
        Map<String, IRequestParam.ValuePart<File>> files = requestBehavior.files();
        for (String key : files.keySet()) {
            IRequestParam.ValuePart<File> file = files.get(key);
            // The map key is used both as the form field name and as the part's filename.
            multipartBuilder.addFormDataPart(key, key, buildFileBody(file.mimeType, file.value));
        }
        // add byte array
        Map<String, byte[]> byteArrayMap = requestBehavior.byteArrays();
        for (String key : byteArrayMap.keySet()) {
            byte[] bytes = byteArrayMap.get(key);
            // addPart attaches the body with no Content-Disposition header, so the map key does
            // not reach the server; each part is typed application/octet-stream.
            multipartBuilder.addPart(buildByteArrayBody(bytes));
        }
        return multipartBuilder.build();
    }

    private static RequestBody buildFileBody(String mimeType, File file) {
        return RequestBody.create(MediaType.parse(mimeType), file);
    }

    private static boolean isMultipartRequest(IRequestParam requestBehavior) {
        Map<String, IRequestParam.ValuePart<File>> files = requestBehavior.files();
        Map<String, byte[]> byteArrays = requestBehavior.byteArrays();
        return !files.isEmpty() || !byteArrays.isEmpty();
    }
}
