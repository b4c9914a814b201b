package com.kakao.group.io.http;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.kakao.group.build.AppConfig;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.dto.AccessKeyResponse;
import com.kakao.group.util.LogHelper;

import org.apache.commons.io.IOUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the multipart body by hand so its exact byte length can be declared up front for
 * fixed-length streaming.
 */
public class FileUploader {
    private static ObjectMapper mapper = JsonMapperHolder.getMapper();

    /**
     * Only MULTI_PART does anything; other methods return null. Params are matched by name to
     * supply the file path, the part's Content-Type, the form field name and the filename.
     */
    public static <T> HttpResponse2<T> execute(HttpRequest2<T> request, ProgressListener listener) throws Throwable {
        HttpResponse2<T> handleHttpRequest = null;

        Object contentType = "";
        String name = EncodedConstants.encodedString99;

        Object contentType2 = "";
        Object name2 = null;

        switch (request.method) {
            case MULTI_PART:
                for (HttpRequests.RequestParam param : request.headers) {
                    if (EncodedConstants.encodedString102.equals(param.name)) {
                        contentType2 = param.value;
                    } else if (EncodedConstants.encodedString103.equals(param.name)) {
                        contentType = param.value;
                    } else if (EncodedConstants.encodedString104.equals(param.name)) {
                        name = param.value;
                    } else {
                        if (EncodedConstants.encodedString105.equals(param.name)) {
                            name2 = param.value;
                        }
                    }
                }
                File file = new File(((String) contentType2));
                if (name2 == null) {
                    // The filename defaults to the file's own name.
                    name2 = file.getName();
                }
                InputStream inputStream = new FileInputStream(file);
                try {
                    // The file length is cast to int, so this path expects files smaller than 2
                    // GiB.
                    handleHttpRequest = sendMultipart(new URL(request.url), inputStream, (int) file.length(), name, (String) name2, ((String) contentType), null, request.responseClass, listener);
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }
            // MULTI_PART falls through to here to return the upload result.
            default:
                return handleHttpRequest;
        }
    }

    /**
     * i is the exact number of bytes to take from inputStream. The entries in list are written as
     * plain form fields before the file part.
     */
    private static <T> HttpResponse2<T> sendMultipart(URL url, InputStream inputStream, int i, String str, String str2, String str3, List<HttpRequests.RequestParam> list, Class<T> responseClass, ProgressListener listener) throws Throwable {
        HttpURLConnection httpURLConnection;
        inputStream.available();
        String requestParamParts;
        if (list == null || list.isEmpty()) {
            requestParamParts = "";
        } else {
            String format = "\r\n";
            StringBuilder sb = new StringBuilder();
            for (HttpRequests.RequestParam requestParam : list) {
                sb.append("------KakaoGroupFormBoundary").append(format);
                sb.append(String.format(Locale.US, "Content-Disposition: form-data; name=\"%s\"", new Object[]{requestParam.name})).append(format);
                sb.append(format);
                sb.append(requestParam.value).append(format);
            }
            requestParamParts = sb.toString();
        }
        // Lengths are default-charset byte counts, but writeBytes emits one byte per char. The
        // declared total only matches when params, field name, filename and content type are
        // single-byte text.
        int length = requestParamParts.getBytes().length;
        String str6 = "\r\n";
        String str7 = "";
        // Body lines start with "--" plus the boundary declared in the Content-Type header, which
        // is why there are six dashes here against four there. The filename is URL-encoded.
        String stringBuilder = String.format(Locale.US, new StringBuilder().append(str7).append("------KakaoGroupFormBoundary").append(str6).toString() + "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"" + str6, new Object[]{str, URLEncoder.encode(str2)});
        String str10 = stringBuilder + "Content-Type: " + str3 + str6 + str6;
        // Total = file-part header + i + closing delimiter (34 bytes) + form fields. With no
        // fields and i = 1000, that is header length + 1034.
        long length2 = (((long) (str10.getBytes().length + (i + "\r\n------KakaoGroupFormBoundary--\r\n".getBytes().length)))) + ((long) length);
        DataOutputStream dataOutputStream = null;
        httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(AppConfig.connectTimeoutMs);
        httpURLConnection.setReadTimeout(AppConfig.readTimeoutMs);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        // setFixedLengthStreamingMode takes an int, so the total must stay below 2 GiB. The
        // connection fails if a different number of bytes is written.
        httpURLConnection.setFixedLengthStreamingMode((int) length2);
        httpURLConnection.setRequestProperty("Content-Length", String.valueOf(length2));
        httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=----KakaoGroupFormBoundary");
        httpURLConnection.setRequestProperty("User-Agent", HttpRequests.getUserAgent());
        httpURLConnection.connect();
        try {
            dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            dataOutputStream.writeBytes(requestParamParts);
            dataOutputStream.writeBytes(str10);
            dataOutputStream.flush();
            // Must write exactly i bytes to match the declared length.
            copyStream(inputStream, dataOutputStream, i, listener);
            String str13 = "\r\n";
            dataOutputStream.writeBytes(str13 + "------KakaoGroupFormBoundary--" + str13);
            dataOutputStream.flush();
            dataOutputStream.close();
            int responseCode = httpURLConnection.getResponseCode();
            if (AppConfig.debuggable) {
                Object[] objArr = new Object[]{Integer.valueOf(responseCode), url};
                LogHelper.Logger.log(LogHelper.Logger.LogCategory.NETWORK, "[POST](http status:%d)(%s)", objArr);
            }
            // Only 200 and 201 succeed. Any other code raises StatusError, which uploadFile
            // rethrows without retrying.
            if (responseCode == 200 || responseCode == 201) {
                HttpResponse2<T> httpResponse = new HttpResponse2<>(responseCode);
                String readText = readText(httpURLConnection.getInputStream());
                httpResponse.headers = httpURLConnection.getHeaderFields();
                String headerField = httpURLConnection.getHeaderField("Content-Type");
                // The body is decoded only when a class is given and the Content-Type mentions
                // json; otherwise it stays null.
                if (responseClass == null || headerField == null || !headerField.contains("json")) {
                    return httpResponse;
                }
                httpResponse.body = mapper.readValue(readText, responseClass);
                httpResponse.result = httpResponse.body;
                return httpResponse;
            }
            throw new StatusError(responseCode, null, null);
        } finally {
            IOUtils.closeQuietly(dataOutputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Reads in 2048-byte blocks but writes at most i bytes. Bytes read past i are dropped from the
     * stream.
     */
    private static void copyStream(InputStream inputStream, DataOutputStream dataOutputStream, int i, ProgressListener listener) throws IOException {
        byte[] bArr = new byte[2048];
        long j = 0;
        int read = inputStream.read(bArr, 0, 2048);
        int i2 = i;
        // The first block is counted but not reported. Later reports count bytes read, which can
        // exceed i on the final block; for i = 3000 the second report is 4096 of 3000.
        if (read > 0) {
            j = 0 + ((long) read);
        }
        while (read > 0) {
            if (read >= i2) {
                dataOutputStream.write(bArr, 0, i2);
                dataOutputStream.flush();
                return;
            }
            dataOutputStream.write(bArr, 0, read);
            dataOutputStream.flush();
            i2 -= read;
            try {
                // Waits 1 ms after each block write. An interrupt keeps the thread's interrupt
                // flag set and stops the copy.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("upload interrupted");
            }
            read = inputStream.read(bArr, 0, 2048);
            if (read > 0) {
                j += (long) read;
                if (listener != null) {
                    listener.onProgress(j, (long) i);
                    listener.onChunkSent();
                }
            }
        }
    }

    /**
     * Lines are joined without separators, so line breaks in the body are lost. Decoding uses the
     * platform default charset.
     */
    private static String readText(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
            return sb.toString();
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * First asks the store for an access key using the file name and size. Then posts the file in
     * chunks, each carrying its byte offset and an is-last flag.
     */
    public static AccessKeyResponse uploadFile(File file, String contentType, ProgressListener listener) throws Throwable {
        long length = file.length();
        String fileName = file.getName();
        String urlFile = "https://" + AppConfig.storeUrl + "/" + EncodedConstants.encodedString362 + "/22/";
        HttpRequest2<AccessKeyResponse> request = HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST, urlFile, Arrays.asList(new HttpRequests.RequestParam(EncodedConstants.encodedString99, fileName), new HttpRequests.RequestParam(EncodedConstants.encodedString100, length)), AccessKeyResponse.class);
        AccessKeyResponse accessKeyResponse = (AccessKeyResponse) HttpRequests.execute(request).body;
        String accessKey = accessKeyResponse.accessKey;
        if (TextUtils.isEmpty(accessKey)) {
            throw new IllegalStateException("accessKey is empty");
        }
        URL url = new URL("https://" + AppConfig.storeUrl + "/" + EncodedConstants.encodedString363 + "/" + accessKey + "/");
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            long j = 0;
            // The attempt count is never reset after a successful chunk, so three failures in
            // total, across all chunks, end the upload.
            int i = 3;
            // Upload in chunks of 50 MB, retrying a failed chunk up to the remaining attempt count
            while (j < length) {
                // For a 125829120-byte file the chunks are 52428800, 52428800 and 20971520 bytes,
                // and end is true only for the third. 52428800 is 25600 × 2048, so chunk ends fall
                // on copy-buffer boundaries whenever every read fills the buffer.
                boolean end = length <= j + 52428800L;
                long j2 = end ? length - j : 52428800L;
                ProgressListener progressListener = null;
                if (listener != null) {
                    final long offset = j;
                    progressListener = new ProgressListener() {
                        @Override
                        public final void onChunkSent() {
                            listener.onChunkSent();
                        }

                        @Override
                        public final void onProgress(long j, long j2) {
                            // Chunk-local progress is shifted by the chunk offset and reported
                            // against the whole file length.
                            listener.onProgress(offset + j, length);
                        }

                        @Override
                        public final void onFinished() {
                            throw new IllegalStateException("should not be called");
                        }
                    };
                }
                List asList = Arrays.asList(new HttpRequests.RequestParam[]{new HttpRequests.RequestParam(EncodedConstants.encodedString360, j), new HttpRequests.RequestParam(EncodedConstants.encodedString361, end)});
                try {
                    sendMultipart(url, inputStream, (int) j2, EncodedConstants.encodedString99, fileName, contentType, asList, null, progressListener);
                    j += j2;
                } catch (StatusError e) {
                    throw e;
                } catch (Throwable th) {
                    i--;
                    if (i <= 0) {
                        throw th;
                    }
                    // Reopens the file and skips to j, the start of the failed chunk, because the
                    // failed attempt consumed part of it.
                    IOUtils.closeQuietly(inputStream);
                    inputStream = new FileInputStream(file);
                    inputStream.skip(j);
                }
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        // Returns the access-key response from the first step, not any chunk reply.
        return accessKeyResponse;
    }
}
