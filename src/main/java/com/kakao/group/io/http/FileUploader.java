/*
 * Uploads files as multipart/form-data POST bodies over HttpURLConnection. execute handles a
 * MULTI_PART request: it reads the file path, content type, field name and file name from the
 * request's header entries and sends the whole file in one body. uploadFile first asks the store
 * for an access key. It then sends the file in 50 MB pieces, each its own multipart request
 * carrying its offset and an end flag. Both paths go through sendMultipart, which computes the
 * exact body length in advance, streams the bytes via copyStream (which also drives the progress
 * listener) and decodes JSON replies with the shared mapper.
 */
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

public class FileUploader {
    /**
     * Taken from JsonMapperHolder, so replies are decoded with that mapper's naming and
     * unknown-field settings.
     */
    private static ObjectMapper mapper = JsonMapperHolder.getMapper();

    /**
     * Returns null for every method except MULTI_PART. For MULTI_PART it returns the reply from
     * one multipart body with no extra form fields; a status other than 200 or 201 arrives as
     * StatusError thrown by sendMultipart.
     */
    public static <T> HttpResponse2<T> execute(HttpRequest2<T> request, ProgressListener listener) throws Throwable {
        HttpResponse2<T> response = null;

        String contentType = "";
        String fieldName = EncodedConstants.encodedString99;

        String filePath = "";
        String fileName = null;

        switch (request.method) {
            case MULTI_PART:
                // Entries are matched by name, and when a name repeats the last entry wins;
                // entries with other names are ignored and not sent.
                for (HttpRequests.RequestParam param : request.headers) {
                    if (EncodedConstants.encodedString102.equals(param.name)) {
                        filePath = param.value;
                    } else if (EncodedConstants.encodedString103.equals(param.name)) {
                        contentType = param.value;
                    } else if (EncodedConstants.encodedString104.equals(param.name)) {
                        fieldName = param.value;
                    } else {
                        if (EncodedConstants.encodedString105.equals(param.name)) {
                            fileName = param.value;
                        }
                    }
                }
                File file = new File(filePath);
                // With no file-name entry, the name of the file on disk is sent.
                if (fileName == null) {
                    fileName = file.getName();
                }
                // Closed in the finally block even when sendMultipart throws.
                InputStream inputStream = new FileInputStream(file);
                try {
                    // params is null, so the body holds only the file part.
                    response = sendMultipart(new URL(request.url), inputStream, (int) file.length(), fieldName, fileName, contentType, null, request.responseClass, listener);
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }
            // MULTI_PART falls through to here and returns the reply from sendMultipart; other
            // methods return the initial null.
            default:
                return response;
        }
    }

    /**
     * byteCount is the exact number of bytes to take from inputStream. The entries in params are
     * written as plain form fields before the file part.
     */
    private static <T> HttpResponse2<T> sendMultipart(URL url, InputStream inputStream, int byteCount, String fieldName, String fileName, String contentType, List<HttpRequests.RequestParam> params, Class<T> responseClass, ProgressListener listener) throws Throwable {
        HttpURLConnection httpURLConnection;
        inputStream.available();
        String requestParamParts;
        // Each field becomes a delimiter line, a Content-Disposition line, a blank line and the
        // value, all CRLF-terminated, and the whole block is written ahead of the file part.
        if (params == null || params.isEmpty()) {
            requestParamParts = "";
        } else {
            String newLine = "\r\n";
            StringBuilder sb = new StringBuilder();
            for (HttpRequests.RequestParam requestParam : params) {
                // Body delimiters carry six dashes while the Content-Type header names the
                // boundary with four, because multipart format prefixes each delimiter line with
                // two extra hyphens before the boundary.
                sb.append("------KakaoGroupFormBoundary").append(newLine);
                sb.append(String.format(Locale.US, "Content-Disposition: form-data; name=\"%s\"", new Object[]{requestParam.name})).append(newLine);
                sb.append(newLine);
                sb.append(requestParam.value).append(newLine);
            }
            requestParamParts = sb.toString();
        }
        // Counted in encoded bytes because the declared length must match the bytes actually
        // written.
        int paramsLength = requestParamParts.getBytes().length;
        String newLine = "\r\n";
        // URLEncoder keeps the filename ASCII inside the quoted header value; for example "my
        // photo.jpg" is sent as "my+photo.jpg".
        String disposition = String.format(Locale.US, "------KakaoGroupFormBoundary" + newLine + "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"" + newLine, new Object[]{fieldName, URLEncoder.encode(fileName)});
        String fileHeader = disposition + "Content-Type: " + contentType + newLine + newLine;
        // Total = file-part header + byteCount + closing delimiter (34 bytes) + form fields. With
        // no fields and byteCount = 1000, that is header length + 1034.
        long contentLength = (((long) (fileHeader.getBytes().length + (byteCount + "\r\n------KakaoGroupFormBoundary--\r\n".getBytes().length)))) + ((long) paramsLength);
        DataOutputStream dataOutputStream = null;
        httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(AppConfig.connectTimeoutMs);
        httpURLConnection.setReadTimeout(AppConfig.readTimeoutMs);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        // Fixed-length streaming sends the body without buffering it in memory, and the connection
        // fails the request if the bytes written differ from contentLength, so each term summed
        // above must be exact.
        httpURLConnection.setFixedLengthStreamingMode((int) contentLength);
        httpURLConnection.setRequestProperty("Content-Length", String.valueOf(contentLength));
        httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=----KakaoGroupFormBoundary");
        httpURLConnection.setRequestProperty("User-Agent", HttpRequests.getUserAgent());
        httpURLConnection.connect();
        try {
            // The write order is form fields, file-part header, file bytes, then the closing
            // delimiter, which is the same set of parts summed into contentLength.
            dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            dataOutputStream.writeBytes(requestParamParts);
            dataOutputStream.writeBytes(fileHeader);
            dataOutputStream.flush();
            // Must write exactly byteCount bytes to match the declared length.
            copyStream(inputStream, dataOutputStream, byteCount, listener);
            dataOutputStream.writeBytes(newLine + "------KakaoGroupFormBoundary--" + newLine);
            dataOutputStream.flush();
            dataOutputStream.close();
            int responseCode = httpURLConnection.getResponseCode();
            if (AppConfig.debuggable) {
                LogHelper.Logger.log(LogHelper.Logger.LogCategory.NETWORK, "[POST](http status:%d)(%s)", responseCode, url);
            }
            // Only 200 and 201 count as success; any other status ends in StatusError, which
            // uploadFile passes on without retrying.
            if (responseCode == 200 || responseCode == 201) {
                HttpResponse2<T> httpResponse = new HttpResponse2<>(responseCode);
                // The reply body is read in full even when it will not be decoded.
                String readText = readText(httpURLConnection.getInputStream());
                httpResponse.headers = httpURLConnection.getHeaderFields();
                String headerField = httpURLConnection.getHeaderField("Content-Type");
                // Without a response class, or without a JSON Content-Type, the response carries
                // status and headers only and body stays null.
                if (responseClass == null || headerField == null || !headerField.contains("json")) {
                    return httpResponse;
                }
                httpResponse.body = mapper.readValue(readText, responseClass);
                httpResponse.result = httpResponse.body;
                return httpResponse;
            }
            throw new StatusError(responseCode, null, null);
        } finally {
            // Runs on success and failure alike, closing the stream and disconnecting the
            // connection.
            IOUtils.closeQuietly(dataOutputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Reads in 2048-byte blocks but writes at most byteCount bytes. Bytes read past byteCount are
     * dropped from the stream.
     */
    private static void copyStream(InputStream inputStream, DataOutputStream dataOutputStream, int byteCount, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[2048];
        long totalRead = 0;
        int read = inputStream.read(buffer, 0, 2048);
        int remaining = byteCount;
        // The first block is counted but not reported. Later reports count bytes read, which can
        // exceed byteCount on the final block; for byteCount = 3000 the second report is 4096 of
        // 3000.
        if (read > 0) {
            totalRead = read;
        }
        // If the stream ends before byteCount bytes are written, the loop stops early and the body
        // falls short of the declared length.
        while (read > 0) {
            // When a block reaches the limit, only the remaining bytes are written and the method
            // returns. For byteCount = 3000, the first block writes 2048 and leaves 952; the
            // second block writes 952 and stops.
            if (read >= remaining) {
                dataOutputStream.write(buffer, 0, remaining);
                dataOutputStream.flush();
                return;
            }
            dataOutputStream.write(buffer, 0, read);
            dataOutputStream.flush();
            remaining -= read;
            try {
                // Waits 1 ms after each block write. An interrupt keeps the thread's interrupt
                // flag set and stops the copy.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("upload interrupted");
            }
            read = inputStream.read(buffer, 0, 2048);
            if (read > 0) {
                totalRead += read;
                if (listener != null) {
                    // onChunkSent fires once per reported block, right after onProgress.
                    listener.onProgress(totalRead, byteCount);
                    listener.onChunkSent();
                }
            }
        }
    }

    /**
     * readLine strips line terminators, so the lines are joined with no separator, which leaves
     * JSON intact because its line breaks are only whitespace; the stream is closed afterwards.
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
     * Returns the access-key response from the first request; the chunk uploads pass a null
     * response class, so their replies are never decoded. The first step posts the file name and
     * length to one store path, and the second sends the bytes to another path that embeds the
     * returned key.
     */
    public static AccessKeyResponse uploadFile(File file, String contentType, ProgressListener listener) throws Throwable {
        long length = file.length();
        String fileName = file.getName();
        String urlFile = "https://" + AppConfig.storeUrl + "/" + EncodedConstants.encodedString362 + "/22/";
        HttpRequest2<AccessKeyResponse> request = HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST, urlFile, Arrays.asList(new HttpRequests.RequestParam(EncodedConstants.encodedString99, fileName), new HttpRequests.RequestParam(EncodedConstants.encodedString100, length)), AccessKeyResponse.class);
        AccessKeyResponse accessKeyResponse = HttpRequests.execute(request).body;
        String accessKey = accessKeyResponse.accessKey;
        // A null or empty key stops the upload before any file bytes are sent.
        if (TextUtils.isEmpty(accessKey)) {
            throw new IllegalStateException("accessKey is empty");
        }
        URL url = new URL("https://" + AppConfig.storeUrl + "/" + EncodedConstants.encodedString363 + "/" + accessKey + "/");
        InputStream inputStream = null;
        try {
            // All chunks read one shared stream. Each successful sendMultipart leaves it at the
            // start of the next chunk, because copyStream stops exactly at the chunk size and
            // 52428800 is a multiple of its 2048-byte block.
            inputStream = new FileInputStream(file);
            long position = 0;
            // Not reset after a successful chunk, so three failures other than StatusError,
            // counted across the whole file, end the upload.
            int attemptsLeft = 3;
            // Upload in chunks of 50 MB, retrying a failed chunk up to the remaining attempt count
            while (position < length) {
                // For a 125829120-byte file, chunks start at 0 and 52428800 with 52428800 bytes
                // each and end false, then at 104857600 with 20971520 bytes and end true. The 50
                // MB cap also keeps chunkLength within int range for the cast below.
                boolean end = length <= position + 52428800L;
                long chunkLength = end ? length - position : 52428800L;
                ProgressListener progressListener = null;
                if (listener != null) {
                    final long offset = position;
                    progressListener = new ProgressListener() {
                        @Override
                        public final void onChunkSent() {
                            listener.onChunkSent();
                        }

                        @Override
                        public final void onProgress(long sent, long total) {
                            // Turns chunk-relative progress into whole-file progress; 2048 bytes
                            // into the second chunk reports 52430848 of the file length.
                            listener.onProgress(offset + sent, length);
                        }

                        @Override
                        public final void onFinished() {
                            // copyStream calls only onProgress and onChunkSent, so the upload path
                            // does not reach this.
                            throw new IllegalStateException("should not be called");
                        }
                    };
                }
                // Each chunk sends two form fields: its start offset in the file and whether it is
                // the last chunk.
                List params = Arrays.asList(new HttpRequests.RequestParam[]{new HttpRequests.RequestParam(EncodedConstants.encodedString360, position), new HttpRequests.RequestParam(EncodedConstants.encodedString361, end)});
                try {
                    sendMultipart(url, inputStream, (int) chunkLength, EncodedConstants.encodedString99, fileName, contentType, params, null, progressListener);
                    position += chunkLength;
                } catch (StatusError e) {
                    throw e;
                } catch (Throwable th) {
                    attemptsLeft--;
                    if (attemptsLeft <= 0) {
                        throw th;
                    }
                    // Reopens the file and skips to position, the start of the failed chunk, because
                    // the failed attempt consumed part of it.
                    IOUtils.closeQuietly(inputStream);
                    inputStream = new FileInputStream(file);
                    inputStream.skip(position);
                }
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return accessKeyResponse;
    }
}
