/*
 * Wraps one pooled Apache HttpClient, created lazily by the singleton and shared by the process.
 * GET, form POST and raw-body POST pass through execute. execute stores any X-AUTH-TOKEN response
 * header through SPUtil and reads the body as UTF-8. These three throw IOException to their
 * callers, while upload and download catch failures and return null.
 */
package com.velranor.badianhou_android.core;

import android.text.TextUtils;

import com.velranor.badianhou_android.utils.SPUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求。One client for the process: its cookie store keeps the session that login opens.
 */
public class NetManager {
	private static final String CHARSET = "UTF-8";
	private static final String TOKEN_HEADER = "X-AUTH-TOKEN";
	private static NetManager instance;
	private CloseableHttpClient mClient;

	private NetManager() {
		// Connect timeout is 15 s and socket read timeout is 30 s for every request; the pool
		// allows 20 connections per route and 50 in total.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(15000)
				.setSocketTimeout(30000).build();
		mClient = HttpClients.custom().setDefaultRequestConfig(config)
				.setDefaultCookieStore(new BasicCookieStore()).setMaxConnPerRoute(20)
				.setMaxConnTotal(50).build();
	}

	/**
	 * This is synchronized so that two pool threads calling at once cannot each build a client
	 * with its own cookie store.
	 */
	public synchronized static NetManager getInstance() {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}

	public String sendGetRequest(String url, Map<String, String> params) throws IOException {
		// For example, params {a=1, b="x y"} give "a=1&b=x+y", joined with "&" when the url
		// already holds "?". Null or empty params leave the url unchanged.
		String query = URLEncodedUtils.format(toPairs(params), CHARSET);
		if (!TextUtils.isEmpty(query)) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return execute(new HttpGet(url));
	}

	public String sendPostRequest(String url, Map<String, String> params) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(toPairs(params), CHARSET));
		return execute(post);
	}

	public String sendPostRequest(String url, byte[] body) throws IOException {
		HttpPost post = new HttpPost(url);
		// The bytes go out as given, and no content type is set here.
		post.setEntity(new ByteArrayEntity(body));
		return execute(post);
	}

	/**
	 * 上传文件（字段"file"），失败返回null
	 */
	public String doUploadFileStream(String url, File file) {
		HttpPost post = new HttpPost(url);
		post.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", file).build());
		try {
			return execute(post);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载，返回响应实体，失败返回null
	 */
	public HttpEntity doDownloadFile(String url) {
		try {
			HttpResponse response = mClient.execute(new HttpGet(url));
			// Integer division keeps only the status class. Any code from 200 to 299 passes, and
			// 404 gives 4 and is rejected. A rejected body is consumed so the connection goes back
			// to the pool.
			if (response.getStatusLine().getStatusCode() / 100 != 2) {
				EntityUtils.consumeQuietly(response.getEntity());
				return null;
			}
			// On success the caller owns the entity and must read or consume it to free the
			// connection.
			return response.getEntity();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String execute(HttpUriRequest request) throws IOException {
		HttpResponse response = mClient.execute(request);
		Header token = response.getFirstHeader(TOKEN_HEADER);
		// The token is saved before the body is read, so it is stored even if reading the body
		// then throws.
		if (token != null && !TextUtils.isEmpty(token.getValue())) {
			SPUtil.getInstance().saveUserToken(token.getValue());
		}
		HttpEntity entity = response.getEntity();
		// Reading the whole body also releases the pooled connection. A response without an entity
		// returns null.
		return entity == null ? null : EntityUtils.toString(entity, CHARSET);
	}

	private List<NameValuePair> toPairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		return pairs;
	}
}
