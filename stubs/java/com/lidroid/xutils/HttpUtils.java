/*
 * Stand-in for the xUtils 2 HTTP library (com.lidroid.xutils), which no package registry serves:
 * only the members this app calls, doing real HTTP through Apache HttpClient.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Runs each request on a worker thread; every callback runs on the main thread.
 */
public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final CloseableHttpClient CLIENT = HttpClients.createDefault();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** A multipart request of the params' body parts (only POST is used); the body is the result. */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					// The method argument is ignored: every call POSTs the file parts, whereas
					// xUtils sends with the method passed in.
					HttpPost post = new HttpPost(url);
					MultipartEntityBuilder builder = MultipartEntityBuilder.create();
					for (RequestParams.FilePart part : params.fileParts) {
						ContentType type = part.mimeType == null ? ContentType.DEFAULT_BINARY
								: ContentType.create(part.mimeType);
						builder.addBinaryBody(part.name, part.file, type, part.file.getName());
					}
					post.setEntity(builder.build());
					HttpResponse response = execute(post, params);
					String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					int code = response.getStatusLine().getStatusCode();
					if (code / 100 == 2) {
						success(callBack, new ResponseInfo<T>((T) body));
					} else {
						failure(callBack, new HttpException(code, body), body);
					}
				} catch (Exception e) {
					failure(callBack, new HttpException(0, e.toString()), e.toString());
				}
			}
		});
		// The handle is empty, so nothing can cancel the request, unlike the xUtils HttpHandler
		// with its cancel().
		return new HttpHandler<T>();
	}

	/** Downloads into target; with autoResume a partly written target is continued by a Range request. */
	public HttpHandler<File> download(final String url, final String target, final RequestParams params,
			final boolean autoResume, boolean autoRename, final RequestCallBack<File> callBack) {
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				try {
					file.getParentFile().mkdirs();
					// autoRename is ignored here; in xUtils, when true, it renames the finished
					// file to the name the response gives.
					long start = autoResume && file.exists() ? file.length() : 0;
					HttpGet get = new HttpGet(url);
					if (start > 0) {
						get.setHeader("Range", "bytes=" + start + "-");
					}
					HttpResponse response = execute(get, params);
					int code = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					if (code / 100 != 2) {
						EntityUtils.consumeQuietly(entity);
						failure(callBack, new HttpException(code, "HTTP " + code), "HTTP " + code);
						return;
					}
					boolean append = code == 206;
					final long total = (append ? start : 0) + entity.getContentLength();
					long current = append ? start : 0;
					InputStream in = entity.getContent();
					OutputStream out = new FileOutputStream(file, append);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						current += n;
						final long now = current;
						// Progress is posted after every buffer, whereas xUtils limits onLoading
						// to the callback's rate, once a second by default.
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, now, false);
							}
						});
					}
					out.close();
					in.close();
					success(callBack, new ResponseInfo<File>(file));
				} catch (Exception e) {
					failure(callBack, new HttpException(0, e.toString()), e.toString());
				}
			}
		});
		return new HttpHandler<File>();
	}

	private HttpResponse execute(HttpRequestBase request, RequestParams params) throws Exception {
		for (String[] header : params.headers) {
			request.addHeader(header[0], header[1]);
		}
		return CLIENT.execute(request);
	}

	private <T> void success(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private <T> void failure(final RequestCallBack<T> callBack, final HttpException error, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
