/*
 * Sends the app's HTTP calls through Apache HttpClient, using a new DefaultHttpClient for each
 * call, and turns replies into HttpResponse2 objects or StatusError exceptions. A call runs
 * executeWithCallback, then executeWithNewClient, then performRequest, which builds the request
 * for the given method. handleResponse then checks the status, and parseResponse maps the JSON
 * with the shared Jackson mapper. A 401 routes the request through executeWithToken, which
 * refreshes the stored token under a lock and retries once. All clients share one static cookie
 * context, created lazily in applyDefaults, and the default header list and user agent are cached
 * in static fields after first use.
 */
package com.kakao.group.io.http;

import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kakao.group.application.CacheManager;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.build.AppConfig;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.MessageException;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequest2.HttpMethod;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.preference.RequestParamPreference;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.model.TokenModel;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.LogHelper.Logger;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequests {

    /**
     * Shared Jackson mapper, used both for error bodies and for typed success bodies.
     */
    private static ObjectMapper mapper = JsonMapperHolder.getMapper();
    /**
     * Cookie-holding context passed to every execute call, so cookies set by one reply go out on
     * later requests even though each call uses a new client; it stays null until the first
     * applyDefaults.
     */
    protected static SyncBasicHttpContext httpContext;

    private HttpRequests() {
    }

    /**
     * 하나의 request 당 DefaultHttpClient 하나를 생성해서 요청하도록 한다.
     */
    public static <T> HttpResponse2<T> execute(HttpRequest2<T> request) throws Throwable {
        // Runs without a progress listener; of all the request kinds, only a MULTI_PART upload
        // without a session id consults one.
        return executeWithCallback(request, null);
    }

    /**
     * Runs the request once and maps failures: a 401 triggers one token refresh and retry, a 403
     * whose int extra is -40311 becomes a MessageException carrying the string extra, and any
     * other StatusError is rethrown unchanged.
     */
    public static <T> HttpResponse2<T> executeWithCallback(HttpRequest2<T> request, ProgressListener progressListener) throws Throwable {
        HttpResponse2<T> response = null;
        try {
            response = executeWithNewClient(request, progressListener);
        } catch (StatusError e) {
            // e.detail is handed over as the token that failed; executeWithToken refreshes only
            // while that still matches the stored access token.
            if (e.statusCode == 401) {
                try {
                    response = executeWithToken(request, e.detail);
                } catch (StatusError te) {
                    // When the retry also fails, its error gains an extras entry under
                    // encodedString95 set to Integer.MAX_VALUE, with the extras map created first
                    // if it is null.
                    if (te.extras == null) te.extras = new HashMap<String, Object>();
                    te.extras.put(EncodedConstants.encodedString95, Integer.MAX_VALUE);
                    throw te;
                }
            } else if (e.statusCode == 403 && e.getIntExtra() == -40311) {
                throw new MessageException(e.getStringExtra());
            } else {
                throw e;
            }
        } catch (Exception e) {
            Logger.debug(Logger.LogCategory.NETWORK, e);
            throw e;
        }
        return response;
    }

    /**
     * Fetches url with GET into a new temp file from CacheManager and returns that file; a gzip
     * Content-Encoding is unzipped while copying, and an entity without a content stream yields an
     * empty file.
     */
    public static File downloadFile(String url) throws Throwable {
        InputStream source = null;
        DefaultHttpClient client = new DefaultHttpClient();
        if (AppConfig.proxyHost != null) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, AppConfig.proxyHost);
        }

        try {
            // The keep-alive property is process-wide, so it affects every URL connection in the
            // JVM, not just this client.
            System.setProperty("http.keepAlive", "false");
            HttpGet get = new HttpGet(url);
            // applyDefaults must run before execute, because it creates httpContext on the first
            // call and that context is passed in right after.
            applyDefaults(client, get);
            HttpResponse httpResponse = client.execute(get, httpContext);

            HttpEntity resEntity = httpResponse.getEntity();
            Header encodingHeader = resEntity.getContentEncoding();

            File tmpFile = CacheManager.getInstance().createTempFile(null); //TmpFile 생성.
            OutputStream out = new FileOutputStream(tmpFile);
            out = new BufferedOutputStream(out, 1024);
            String encoding = null;
            try {
                if (encodingHeader != null) {
                    encoding = encodingHeader.getValue();
                }
                byte[] buffer = new byte[1024];
                // The header value is lower-cased with Locale.US, so a value such as "GZIP" also
                // matches.
                if (encoding != null && encoding.toLowerCase(Locale.US).contains("gzip")) {
                    source = AndroidHttpClient.getUngzippedContent(resEntity);
                } else {
                    source = resEntity.getContent();
                }
                if (source != null) {
                    int n;
                    while ((n = source.read(buffer)) >= 0) {
                        out.write(buffer, 0, n);
                    }
                    out.flush();
                }
                // The finally block closes both streams quietly before the file reaches the
                // caller; close errors are swallowed.
                return tmpFile;
            } finally {
                IOUtils.closeQuietly(out);
                IOUtils.closeQuietly(source);
            }
        } finally {
            try {
                // Shutting down the per-call connection manager releases its connections; any
                // shutdown error is ignored so it cannot replace the result or the original
                // exception.
                client.getConnectionManager().shutdown();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Sets request and client settings before execute: UTF-8 content charset, connect and read
     * timeouts from AppConfig on both the request params and the client params, followed
     * redirects, and no Expect: 100-continue handshake.
     */
    private static void applyDefaults(DefaultHttpClient client, HttpRequestBase httpUriRequest) {
        HttpProtocolParams.setContentCharset(httpUriRequest.getParams(), "UTF-8");
        HttpConnectionParams.setConnectionTimeout(httpUriRequest.getParams(), AppConfig.connectTimeoutMs);
        HttpConnectionParams.setSoTimeout(httpUriRequest.getParams(), AppConfig.readTimeoutMs);
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, AppConfig.connectTimeoutMs);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, AppConfig.readTimeoutMs);
        HttpClientParams.setRedirecting(httpUriRequest.getParams(), true);
        HttpProtocolParams.setUseExpectContinue(httpUriRequest.getParams(), false);

        // Each client gets a fresh https scheme on port 443 backed by LenientSocketFactory in
        // place of the default one.
        LenientSocketFactory lenientSocketFactory = new LenientSocketFactory();
        ((HttpClient) client).getConnectionManager().getSchemeRegistry().register(new Scheme("https", lenientSocketFactory, 443));

        // Adds a gzip Accept-Encoding header, which is why performRequest and downloadFile check
        // for gzip-encoded replies.
        AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpUriRequest);

        // The cookie context is built once and reused by every later client; SyncBasicHttpContext
        // wraps it so attribute access is synchronized.
        if (httpContext == null) {
            CookieStore store = new BasicCookieStore();

            BasicHttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, store);

            httpContext = new SyncBasicHttpContext(localContext);
        }
    }

    /**
     * Serializes token refreshes across threads in executeWithToken.
     */
    private static final Object tokenLock = new Object();

    /**
     * Refreshes the access token if it is still the one that failed, then retries the request.
     */
    public static <T> HttpResponse2<T> executeWithToken(HttpRequest2<T> request, String oldToken) throws Throwable {
        // Because the check runs under the lock, parallel requests that all failed with the same
        // token cause a single refresh: the first thread saves a new token, and later threads find
        // it no longer matches oldToken and only retry.
        synchronized (tokenLock) {
            if (oldToken.equals(AccountManager.getInstance().getAccessToken())) {
                String REFRESH_TOKEN_API = "oauth/token";
                ArrayList<RequestParam> params = CollectionUtils.ListBuilder.of(new RequestParam(EncodedConstants.encodedString83, EncodedConstants.encodedString16))
                        .add(new RequestParam(EncodedConstants.encodedString85, AppConfig.flavor))
                        .add(new RequestParam(EncodedConstants.encodedString86, AppConfig.baseUrl))
                        .add(new RequestParam(EncodedConstants.encodedString87, AppConfig.apiUrl))
                        .add(new RequestParam(EncodedConstants.encodedString16, AccountManager.getInstance().getRefreshToken())).list;
                // The refresh POST goes straight to executeWithNewClient rather than
                // executeWithCallback, so a 401 on the refresh itself propagates as a StatusError
                // instead of starting another refresh.
                HttpRequest2<TokenModel> tokenRequest = HttpRequest2.createWithParts(HttpMethod.POST, UrlBuilder.buildServerUrl(REFRESH_TOKEN_API), params, TokenModel.class);
                HttpResponse2<TokenModel> tokenResponse = executeWithNewClient(tokenRequest, null);
                TokenModel tokenModel = tokenResponse.body;
                tokenModel.saveToPreference();
            }
        }

        // The retry reads whatever access token AccountManager returns at that point; a null
        // request only refreshes and returns null.
        if (request != null) {
            return executeWithNewClient(request, null);
        } else {
            return null;  //token만 가져오기 위함
        }
    }

    /**
     * Creates a client per call, applies the optional AppConfig proxy, and shuts the connection
     * manager down afterwards whether performRequest returns or throws.
     */
    private static <T> HttpResponse2<T> executeWithNewClient(HttpRequest2<T> request, ProgressListener progressListener) throws Throwable {
        DefaultHttpClient client = new DefaultHttpClient();
        if (AppConfig.proxyHost != null) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, AppConfig.proxyHost);
        }

        try {
            return performRequest(client, request, progressListener);
        } finally {
            try {
                client.getConnectionManager().shutdown();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Builds the Apache request for request.method, adds headers and defaults, executes it with
     * the shared context, unzips a gzip reply into memory, and passes it to handleResponse.
     * request.headers holds the parameters: they become the query string for GET and DELETE, the
     * form body for POST and PUT, and the upload settings for the two upload methods.
     */
    private static <T> HttpResponse2<T> performRequest(DefaultHttpClient client, HttpRequest2<T> request, ProgressListener progressListener) throws Throwable {
        HttpRequestBase httpUriRequest = null;
        // Errors here will be exposed to exception handler in caller
        System.setProperty("http.keepAlive", "false");
        // The token is read once here, and the same value goes into the Authorization header and
        // into any StatusError, so a 401 reports exactly the token that was sent.
        final String token = AccountManager.getInstance().getAccessToken();
        if (AppConfig.debuggable && AccountManager.getInstance().accountId != null) {
            // In debuggable builds this appends a current_account parameter to request.headers
            // itself, not to a copy.
            request.headers.add(new RequestParam("current_account", AccountManager.getInstance().accountId));
        }
        switch (request.method) {
            case GET:
                // Example: the parameters (q, "a b") and (page, 2) give "q=a+b&page=2", since each
                // name and value is URL-encoded in UTF-8 and URLEncoder turns a space into +.
                StringBuilder builder = new StringBuilder();
                if (request.headers != null) {
                    boolean first = true;
                    for (RequestParam param : request.headers) {
                        if (first) {
                            first = false;
                        } else {
                            builder.append('&');
                        }
                        builder.append(URLEncoder.encode(param.name, "UTF-8"))
                                .append('=')
                                .append(URLEncoder.encode(param.value, "UTF-8"));
                    }
                }

                String urlEncodedString = builder.toString();
                // An empty or null parameter list leaves the URL without a trailing "?".
                if (TextUtils.isEmpty(urlEncodedString)) {
                    httpUriRequest = new HttpGet(request.url);
                } else {
                    HttpGet httpGet = new HttpGet(request.url + "?" + urlEncodedString);
                    httpUriRequest = httpGet;
                }

                break;
            case POST:
                HttpPost httpPost = new HttpPost(request.url);
                httpUriRequest = httpPost;
                // A request body takes precedence; the parameter list is sent as a URL-encoded
                // form only when body is null, and no entity is set when both are absent.
                HttpEntity formEntity = request.body != null ? buildBodyEntity(request.body) : buildFormEntity(request.headers);
                if (formEntity != null) {
                    httpPost.setEntity(formEntity);
                }
                break;
            case DELETE:
                // Builds the query string the same way as GET.
                StringBuilder deleteBuilder = new StringBuilder();
                if (request.headers != null) {
                    boolean first = true;
                    for (RequestParam param : request.headers) {
                        if (first) {
                            first = false;
                        } else {
                            deleteBuilder.append('&');
                        }
                        deleteBuilder.append(URLEncoder.encode(param.name, "UTF-8"))
                                .append('=')
                                .append(URLEncoder.encode(param.value, "UTF-8"));
                    }
                }

                String deleteParams = deleteBuilder.toString();
                if (TextUtils.isEmpty(deleteParams)) {
                    httpUriRequest = new HttpDelete(request.url);
                } else {
                    HttpDelete httpDelete = new HttpDelete(request.url + "?" + deleteParams);
                    httpUriRequest = httpDelete;
                }
                break;
            case PUT:
                HttpPut httpPut = new HttpPut(request.url);
                httpUriRequest = httpPut;
                // PUT always sends its parameters as a form and ignores request.body.
                HttpEntity putFormEntity = buildFormEntity(request.headers);
                if (putFormEntity != null) {
                    httpPut.setEntity(putFormEntity);
                }
                break;
            case MULTI_PART:
                String fileName = null;
                String filePath = "";
                String mimeType = "";
                // The file field name starts as encodedString99 and the offset as 0; each
                // recognized parameter name overrides one setting, and a later duplicate wins.
                String fileFieldName = EncodedConstants.encodedString99;
                String sessionId = "";
                int offset = 0;
                for (RequestParam param : request.headers) {
                    if (EncodedConstants.encodedString102.equals(param.name)) {
                        filePath = param.value;
                    } else if (EncodedConstants.encodedString103.equals(param.name)) {
                        mimeType = param.value;
                    } else if (EncodedConstants.encodedString104.equals(param.name)) {
                        fileFieldName = param.value;
                    } else if (EncodedConstants.encodedString107.equals(param.name)) {
                        sessionId = param.value;
                    } else if (EncodedConstants.encodedString106.equals(param.name)) {
                        // Integer.valueOf throws NumberFormatException for a non-numeric offset.
                        offset = Integer.valueOf(param.value);
                    } else if (EncodedConstants.encodedString345.equals(param.name)) {
                        fileName = param.value;
                    }
                }
                // Without an explicit file name the path is used instead, and when that path names
                // an existing file, only its last segment is sent.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = filePath;
                }
                if (!TextUtils.isEmpty(fileName)) {
                    File file = new File(fileName);
                    if (file.exists()) {
                        fileName = file.getName();
                    }
                }

                // Without a session id the whole file goes as a single multipart form POST; with a
                // session id the file is sent as raw bytes with range headers.
                if (TextUtils.isEmpty(sessionId)) {
                    MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    if (progressListener != null) {
                        // The anonymous subclass exposes the caller's listener through
                        // getProgressListener; without a listener, the plain FileContentBody is
                        // used.
                        mpEntity.addPart(fileFieldName, new FileContentBody(new File(filePath), fileName, mimeType) {
                            @Override
                            public ProgressListener getProgressListener() {
                                return progressListener;
                            }
                        });
                    } else {
                        mpEntity.addPart(fileFieldName, new FileContentBody(new File(filePath), fileName, mimeType));
                    }
                    HttpPost multiPartPost = new HttpPost(request.url);
                    httpUriRequest = multiPartPost;
                    multiPartPost.setEntity(mpEntity);
                    // MULTI_PART skips addRequestHeaders below, so User-Agent is set here
                    // directly.
                    httpUriRequest.setHeader(HTTP.USER_AGENT, getUserAgent());
                } else {
                    // The whole file is read into memory; contentLength is the file's full length,
                    // and fileContents.length is passed to addMultipartHeaders as the total size.
                    byte[] fileContents = FileUtils.readFileToByteArray(new File(filePath));
                    final int contentLength = (int) new File(filePath).length();
                    byte[] contentBytes = new byte[contentLength];
                    System.arraycopy(fileContents, offset, contentBytes, 0, contentLength);
                    ByteArrayEntity partEntity = new ByteArrayEntity(contentBytes);
                    HttpPost multiPartPost = new HttpPost(request.url);
                    httpUriRequest = multiPartPost;
                    multiPartPost.setEntity(partEntity);

                    // Sets the User-Agent, octet-stream content type, range, session id and
                    // disposition headers.
                    addMultipartHeaders(httpUriRequest, fileContents.length, offset, contentLength, sessionId);
                }
                break;
            case SPLIT_8MB:
                String fileName2 = null;
                String filePath2 = "";
                String mimeType2 = "";
                // offsetS and length come from encodedString108 and encodedString109; unlike in
                // MULTI_PART, every parameter is checked against every name.
                long offsetS = 0;
                long length = 0;
                for (RequestParam param : request.headers) {
                    if (EncodedConstants.encodedString102.equals(param.name)) {
                        filePath2 = param.value;
                    }
                    if (EncodedConstants.encodedString103.equals(param.name)) {
                        mimeType2 = param.value;
                    }
                    if (EncodedConstants.encodedString108.equals(param.name)) {
                        offsetS = Long.valueOf(param.value);
                    }
                    if (EncodedConstants.encodedString109.equals(param.name)) {
                        length = Long.valueOf(param.value);
                    }
                }
                // A missing or zero length is rejected before any file is opened.
                if (length == 0) {
                    throw new IllegalStateException("Length is zero.");
                }
                MultipartUploadEntity mpEntity = new MultipartUploadEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                File file2 = new File(filePath2);
                FileInputStream fis = new FileInputStream(file2);
                // Skipping offsetS bytes makes the stream start at this chunk, and
                // getContentLength is overridden to dataLength so the part reports the chunk size
                // instead of InputStreamBody's own value.
                fis.skip(offsetS);
                fileName2 = file2.getName();
                final long dataLength = length;
                mpEntity.addPart(EncodedConstants.encodedString99, new InputStreamBody(fis, mimeType2, fileName2) {
                    @Override
                    public long getContentLength() {
                        return dataLength;
                    }
                });
                long fileLength = file2.length();
                // Example: offsetS 8388608, length 8388608 and a 20000000-byte file give
                // "bytes=8388608-16777215/20000000"; the end index is inclusive, hence the -1.
                String contentRange = String.format(Locale.getDefault(), "bytes=%d-%d/%d", offsetS, (offsetS + length) - 1, fileLength);

                HttpPost multiPartPost = new HttpPost(request.url);
                httpUriRequest = multiPartPost;
                multiPartPost.setHeader("Range", contentRange);
                multiPartPost.setEntity(mpEntity);
                break;
            default:
                break;
        }
        // MULTI_PART requests and simple requests go without the default headers, content type,
        // device key and bearer token.
        if (HttpMethod.MULTI_PART != request.method && !request.isSimple) {
            addRequestHeaders(httpUriRequest, request.contentType, token);
        }
        // Defaults are applied once the request object exists, since several of them are set on
        // its params.
        applyDefaults(client, httpUriRequest);

        final HttpResponse response = client.execute(httpUriRequest, httpContext);

        final HttpEntity entity = response.getEntity();
        final Header contentEncoding = entity.getContentEncoding();
        // A gzip reply is unzipped fully into memory and the entity replaced with a plain
        // ByteArrayEntity, so the later readers get uncompressed bytes; parseResponse takes
        // Content-Type from the header map, not from this entity.
        if (contentEncoding != null) {
            String contentEncodingStr = contentEncoding.getValue();
            if (contentEncodingStr != null && contentEncodingStr.toLowerCase(Locale.US).contains("gzip")) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                InputStream is = AndroidHttpClient.getUngzippedContent(entity);
                int len;
                if (is != null) {
                    while ((len = is.read(buffer)) >= 0) {
                        baos.write(buffer, 0, len);
                    }
                }
                response.setEntity(new ByteArrayEntity(baos.toByteArray()));
            }
        }

        return handleResponse(response, request, token);
    }

    /**
     * Collects the headers and logs the status in debuggable builds. It then either returns the
     * parsed body for 200 or 201, or throws a StatusError carrying the status code, the token that
     * was sent, and an extras map.
     */
    private static <T> HttpResponse2<T> handleResponse(HttpResponse response, HttpRequest2<T> request, String token) throws Throwable {
        org.apache.http.Header[] headersList = response.getAllHeaders();
        // Header names are grouped case-sensitively, with values kept in arrival order; later
        // lookups such as "Content-Type" must match the exact spelling.
        Map<String, List<String>> headers = new HashMap<String, List<String>>();
        if (headersList != null) {
            for (org.apache.http.Header eachHeader : headersList) {
                String headerField = eachHeader.getName();
                String headerValue = eachHeader.getValue();

                List<String> values = headers.get(headerField);
                if (values == null) {
                    values = new ArrayList<String>();
                    headers.put(headerField, values);
                }
                values.add(headerValue);
            }
        }

        final HttpEntity entity = response.getEntity();
        if (AppConfig.debuggable) {
            Logger.log(Logger.LogCategory.NETWORK,
                    "[%s](http status:%s)(%s)",
                    request.method,
                    response.getStatusLine().getStatusCode(),
                    request.url);
        }

        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
            boolean hasExpectedHeader;
            // This check applies only when hasParts is set; a missing header, an empty value list
            // or a different first value all lead to the 502 below.
            if (request.hasParts) {
                // the first value of the marker header must match, otherwise it is reported as a bad gateway
                boolean hasHeader = headers.containsKey(EncodedConstants.encodedString156);
                if (hasHeader) {
                    hasExpectedHeader = false;
                    List<String> headerValues = headers.get(EncodedConstants.encodedString156);
                    if (headerValues != null && headerValues.size() > 0) {
                        String headerValue = headerValues.get(0);
                        if (EncodedConstants.encodedString157.equals(headerValue)) {
                            hasExpectedHeader = true;
                        }
                    }
                } else {
                    hasExpectedHeader = false;
                }


                if (!hasExpectedHeader) {
                    HashMap<String, Object> errorParams = new HashMap<String, Object>();
                    // The extras for this 502 hold only encodedString95 set to 502, even though
                    // the server itself answered 200 or 201.
                    errorParams.put(EncodedConstants.encodedString95, HttpStatus.SC_BAD_GATEWAY);

                    throw new StatusError(HttpStatus.SC_BAD_GATEWAY, token, errorParams);
                }
            }

            return parseResponse(response, request, headers, entity);
        } else {
            // 이 아래로 오면 TOKEN 관련 작업이든, 일반 오류든 여기서 모두 StatusError 로 처리한다.
            HashMap<String, Object> errorParams = new HashMap<String, Object>();
            // The whole error body is read as a string first, so it can be logged in debuggable
            // builds before parsing.
            String body = EntityUtils.toString(response.getEntity(), AppConfig.serverHost);
            if (AppConfig.debuggable) {
                logBody(body, false);
            }

            if (!TextUtils.isEmpty(body)) {
                // A JSON object body replaces the empty map; if it has "error", the HTTP status is
                // added under encodedString95, and "error_description" is copied under
                // encodedString96. Example: a 400 with
                // {"error":"invalid_grant","error_description":"expired"} gains
                // encodedString95=400 and encodedString96="expired". A body that does not parse is
                // logged and the map stays empty.
                try {
                    errorParams = mapper.readValue(body, new TypeReference<HashMap<String, Object>>() {
                    });
                    if (errorParams.containsKey("error")) {
                        errorParams.put(EncodedConstants.encodedString95, response.getStatusLine().getStatusCode());
                    }

                    if (errorParams.containsKey("error_description")) {
                        errorParams.put(EncodedConstants.encodedString96, errorParams.get("error_description"));
                    }
                } catch (Exception ex) {
                    Logger.debug(Logger.LogCategory.NETWORK, ex);
                }
            }
            // Every status other than 200 and 201 ends here, including 401, which
            // executeWithCallback turns into a token refresh.
            throw new StatusError(response.getStatusLine().getStatusCode(), token, errorParams);
        }
    }

    /**
     * With isJson set, tries a JSON object and then a JSON array, pretty-printed with a 4-space
     * indent and ":" after each newline; it falls back to the raw text when neither parses.
     */
    private static void logBody(String body, boolean isJson) {
        //default body
        String loggingBody = new String(body);
        if (isJson) {
            //log for jsonObject
            try {
                JSONObject jo = new JSONObject(body);
                loggingBody = jo.toString(4).replace("\n", "\n:");
            } catch (Exception e) {
                //going to jsonArray
                try {
                    JSONArray jA = new JSONArray(body);
                    loggingBody = jA.toString(4).replace("\n", "\n:");
                } catch (Exception e1) {
                    //just body..
                }
            }
        }
        Logger.log(Logger.LogCategory.NETWORK, "result=>\n%s", loggingBody);
    }

    /**
     * Turns a success reply into an HttpResponse2 holding the status code, header map, body and
     * result, where result equals body. Void and String response classes skip JSON; other types
     * need a Content-Type containing "json" and are mapped by the shared mapper.
     */
    private static <T> HttpResponse2<T> parseResponse(HttpResponse response, HttpRequest2<T> request, Map<String, List<String>> headers, HttpEntity resEntity) throws IOException {
        InputStream responseStream = null;
        try {
            HttpResponse2<T> retVal = new HttpResponse2<T>(response.getStatusLine().getStatusCode());

            boolean jsonContentType = false;
            if (headers.containsKey("Content-Type")) {
                List<String> contentTypes = headers.get("Content-Type");
                for (String type : contentTypes) {
                    // Any Content-Type value containing "json", such as "application/json;
                    // charset=utf-8", marks the reply as JSON.
                    jsonContentType |= type.contains("json");
                }
            }

            // a String typed result class does not require any de-serialization to begin with
            if (request.responseClass == Void.class || request.responseClass == String.class) {
                retVal.headers = headers;

                String requestResult = null;
                // Void leaves body and result null without reading the entity; String reads the
                // whole entity.
                if (request.responseClass == String.class) {
                    requestResult = EntityUtils.toString(resEntity, AppConfig.serverHost);
                }
                retVal.body = (T) requestResult;
                if (AppConfig.debuggable) {
                    Logger.log(Logger.LogCategory.NETWORK, "result=>\n%s", requestResult);
                }
                retVal.result = retVal.body;
                return retVal;
            } else if (!jsonContentType) {
                resEntity.consumeContent();
                throw new IllegalArgumentException("Content-Type is not json but resultClass is not String.class");
            }

            // When debuggable and crashReporting are both on, the body is read as a string so it
            // can be logged, then parsed from that string; an empty body leaves body null.
            // Otherwise Jackson reads the stream directly.
            if (AppConfig.debuggable && AppConfig.crashReporting) {
                String loggingBody = EntityUtils.toString(resEntity, AppConfig.serverHost);
                logBody(loggingBody, true);
                if (!TextUtils.isEmpty(loggingBody)) {
                    // responseClass wins over responseType; if both are null, the body stays null.
                    if (request.responseClass != null) {
                        retVal.body = mapper.readValue(loggingBody, request.responseClass);
                    } else if (request.responseType != null) {
                        retVal.body = mapper.readValue(loggingBody, request.responseType);
                    }
                }
            } else {
                responseStream = resEntity.getContent();
                if (request.responseClass != null) {
                    retVal.body = mapper.readValue(responseStream, request.responseClass);
                } else if (request.responseType != null) {
                    retVal.body = mapper.readValue(responseStream, request.responseType);
                }
            }

            // The first value of the badge-count header is stored and an UPDATE_NEW_BADGE event
            // posted; a non-numeric value throws NumberFormatException out of this method.
            if (headers.containsKey("X-Kakao-BadgeCount")) {
                int badgeCount = Integer.valueOf(headers.get("X-Kakao-BadgeCount").get(0));
                RequestParamPreference.getInstance().setNewBadgeCount(badgeCount);
                EventBus.getDefault().post(new UIEvent(UiEventType.UPDATE_NEW_BADGE));
            }

            if (headers.containsKey("X-Kakao-MessagePopup")) {
                // The popup text arrives URL-encoded and is decoded before it is posted with a
                // MESSAGE_POPUP event.
                EventBus.getDefault().post(new UIEvent(UiEventType.MESSAGE_POPUP, URLDecoder.decode(headers.get("X-Kakao-MessagePopup").get(0), AppConfig.serverHost)));
            }
            retVal.headers = headers;
            retVal.result = retVal.body;
            return retVal;
        } finally {
            // Closes the stream opened in the non-logging path; on other paths it is null, which
            // closeQuietly ignores.
            IOUtils.closeQuietly(responseStream);
        }
    }

    /**
     * Sends the RequestBody bytes as text/plain in UTF-8. A compressed body is only labelled here
     * with a gzip Content-Encoding, and its bytes come unchanged from getBytes.
     */
    private static HttpEntity buildBodyEntity(com.kakao.group.io.api.RequestBody body) throws IOException {
        ByteArrayEntity entity = new ByteArrayEntity(body.getBytes());
        entity.setContentType("text/plain; charset=UTF-8");
        if (body.compressed) {
            entity.setContentEncoding("gzip");
        }
        return entity;
    }

    /**
     * Returns null for a null or empty list, so the caller sets no entity; each pair is logged at
     * debug level, and an encoding failure is logged and also yields null.
     */
    private static HttpEntity buildFormEntity(List<RequestParam> params) {
        if (params != null && !params.isEmpty()) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (RequestParam param : params) {
                Logger.debug(Logger.LogCategory.NETWORK, "[params]%s => %s", param.name, param.value);
                nameValuePairs.add(new BasicNameValuePair(param.name, param.value));
            }
            try {
                return new UrlEncodedFormEntity(nameValuePairs, AppConfig.serverHost);
            } catch (UnsupportedEncodingException e) {
                Logger.log(Logger.LogCategory.NETWORK, e);
            }
        }
        return null;
    }

    /**
     * Adds the chunk headers for a session upload, with setHeader replacing any header of the same
     * name. Example: offset 0, contentLength 5000 and fileContentsLen 5000 give "X-Content-Range:
     * bytes 0-4999/5000". The disposition always names the file tmp.jpg.
     */
    private static void addMultipartHeaders(HttpRequest httpUriRequest, final int fileContentsLen, int offset, final int contentLength, String sessionId) {
        List<RequestParam> multipartHeaders = CollectionUtils.ListBuilder.of(new RequestParam(HTTP.USER_AGENT, HttpRequests.getUserAgent()))
                .add(new RequestParam("Content-Type", "application/octet-stream"))
                .add(new RequestParam("X-Content-Range", String.format("bytes %s-%s/%s", offset, offset + contentLength - 1, fileContentsLen)))
                .add(new RequestParam("Session-ID", sessionId))
                .add(new RequestParam("Content-Disposition", "attachment; filename=\"tmp.jpg\""))
                .list;
        for (RequestParam param : multipartHeaders) {
            httpUriRequest.setHeader(param.name, param.value);
        }
        Logger.log(Logger.LogCategory.NETWORK, "multiparty request : bytes %s-%s/%s", offset, offset + contentLength - 1, fileContentsLen);
    }

    /**
     * Applies the cached default headers, then the content type and device key, and "Bearer
     * <token>" only for a non-empty token; setHeader replaces earlier values with the same name,
     * and the log shows "****" in place of a token.
     */
    private static void addRequestHeaders(HttpRequest request, String contentType, String accessToken) {
        for (RequestParam param : getDefaultHeaders()) {
            request.setHeader(param.name, param.value);
        }
        request.setHeader(EncodedConstants.encodedString25, contentType);
        request.setHeader(EncodedConstants.encodedString27, DeviceInfo.getInstance().getKey());

        Logger.log(Logger.LogCategory.NETWORK, "accessToken = " + (TextUtils.isEmpty(accessToken) ? "" : "****"));
        if (!TextUtils.isEmpty(accessToken)) {
            request.setHeader(EncodedConstants.encodedString32, "Bearer " + accessToken);
        }
        if (AppConfig.debuggable) {
            StringBuilder headerBuilder = new StringBuilder();
            for (org.apache.http.Header header : request.getAllHeaders()) {
                headerBuilder.append(header.getName() + ":" + header.getValue() + " / ");
            }
            Logger.log(Logger.LogCategory.NETWORK, "headers:" + headerBuilder.toString());
        }
    }

    /**
     * Built once by getUserAgent and reused after that.
     */
    private static String userAgent = null;

    private static final Object headersLock = new Object();
    /**
     * Lazily built by getDefaultHeaders with a double check under headersLock, then shared by
     * every request.
     */
    private static ArrayList<RequestParam> defaultHeaders = null;

    private static ArrayList<RequestParam> getDefaultHeaders() {

        if (defaultHeaders == null) {
            synchronized (headersLock) {
                if (defaultHeaders == null) {
                    String userAgent = getUserAgent();

                    // Connection: Close goes out on every request, together with the app label,
                    // device UUID, time-zone offset in hours and country code.
                    defaultHeaders = CollectionUtils.ListBuilder.of(new RequestParam(HTTP.USER_AGENT, userAgent))
                            .add(new RequestParam("Connection", "Close"))
                            .add(new RequestParam(EncodedConstants.encodedString28, AppConfig.label))
                            .add(new RequestParam(EncodedConstants.encodedString29, DeviceInfo.getInstance().getDeviceUuid()))
                            .add(new RequestParam(EncodedConstants.encodedString30, String.valueOf(DeviceInfo.getInstance().getTimeZoneOffsetHours())))
                            .add(new RequestParam(EncodedConstants.encodedString31, DeviceInfo.getInstance().getCountryCode())).list;

                    // Non-debuggable builds add one more header under encodedString26, with the
                    // value gzip.
                    if (!AppConfig.debuggable) {
                        defaultHeaders.add(new RequestParam(EncodedConstants.encodedString26, "gzip"));
                    }
                }
            }
        }

        return defaultHeaders;
    }

    /**
     * Builds the agent once as "<prefix>/<versionName>_<versionCode> Android/<release> <model>".
     * For example, version 3.1.0 with code 310 on Android 4.4 and a Nexus 5 ends in "/3.1.0_310
     * Android/4.4 Nexus 5". Every call logs the result.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            StringBuilder builder = new StringBuilder();
            userAgent = builder
                    .append("KAKAOGROUP/").append(GlobalApplication.getInstance().getVersionName())
                    .append("_").append(GlobalApplication.getInstance().getVersionCode())
                    .append(" ").append("Android").append("/").append(Build.VERSION.RELEASE)
                    .append(" ").append(Build.MODEL).toString();
        }
        Logger.log(Logger.LogCategory.NETWORK, "user agent => " + userAgent);

        return userAgent;
    }

    /**
     * A name-value pair used for query parameters, form fields, upload settings and headers alike.
     */
    public static class RequestParam {
        String name;
        String value;

        public RequestParam(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Int and long values are stored as decimal strings.
         */
        public RequestParam(String name, int value) {
            this(name, String.valueOf(value));
        }

        public RequestParam(String name, long value) {
            this(name, String.valueOf(value));
        }

        /**
         * Booleans become the literal strings "TRUE" or "FALSE", not lower case.
         */
        public RequestParam(String name, boolean value) {
            this(name, value ? "TRUE" : "FALSE");
        }

        @Override
        public String toString() {
            return "{" + name + ":" + value + "}";
        }
    }

    /** Older name of {@link RequestParam}. */
    public static class Param extends RequestParam {
        /**
         * Each constructor forwards to the RequestParam constructor with the same argument types.
         */
        public Param(String name, String value) {
            super(name, value);
        }

        public Param(String name, int value) {
            super(name, value);
        }

        public Param(String name, long value) {
            super(name, value);
        }

        public Param(String name, boolean value) {
            super(name, value);
        }
    }

    /**
     * Callback that receives a ListBuilder so a caller can add parameters; it may throw any
     * Throwable.
     */
    public static interface RequestCustomizer {
        void customize(CollectionUtils.ListBuilder<RequestParam> params) throws Throwable;
    }

    /**
     * Forwards every write to the wrapped stream and counts the bytes in bytesWritten; totalLength
     * keeps the expected size given at construction.
     */
    private static class CountingOutputStream extends FilterOutputStream {
        private final long totalLength;
        private long bytesWritten;

        public CountingOutputStream(OutputStream out, long totalLength) {
            super(out);

            this.totalLength = totalLength;
            this.bytesWritten = 0;
        }

        /**
         * Overriding the array write sends each chunk to the wrapped stream in one call, instead
         * of FilterOutputStream's byte-by-byte default.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            bytesWritten += len;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            bytesWritten++;
        }
    }

    /**
     * Multipart entity for the SPLIT_8MB chunk upload; writeTo sends the parts through a
     * CountingOutputStream sized to getContentLength.
     */
    private static class MultipartUploadEntity extends MultipartEntity {
        public MultipartUploadEntity(HttpMultipartMode mode) {
            super(mode);
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            super.writeTo(new CountingOutputStream(out, this.getContentLength()));
        }
    }
}
