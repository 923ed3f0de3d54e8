/*
 * Runs HTTP GET, POST, upload and download calls on a shared executor from ThreadManager and hands
 * text replies back to a ResultListener through a Handler. Async calls need the listener
 * constructor, which creates the Handler on the calling thread and fetches the executor. Each
 * async method wraps its synchronous counterpart in a Runnable; the GET, POST-map and file-upload
 * paths then post the result, tagged with the caller's id, back to that thread. Exceptions are
 * caught and logged, and in the GET and POST paths they become a null result.
 */
package com.velranor.badianhou_android.core;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.velranor.badianhou_android.utils.FormatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;

public class NetService {
	private Handler handler;
	private ResultListener resultListener;
	private ExecutorService mExecutor;
	private String TAG = "NetService";

	/**
	 * Leaves handler, listener and executor null, so only the synchronous methods can be used on
	 * an instance built this way.
	 */
	public NetService() {
	}

	public NetService(ResultListener resultListener) {
		// Handler() binds to the Looper of the constructing thread, which is where onNetResult
		// will run.
		handler = new Handler();
		this.resultListener = resultListener;
		mExecutor = ThreadManager.getInstance().getExecutorService();
	}

	/***
	 * GET异步方式
	 * 
	 * @param id
	 * @param url
	 * @param parmMap
	 */
	public void doAsynGetRequest(final int id, final String url,
			final Map<String, String> parmMap) {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				// Runs on an executor thread. The reply, or null on failure, is posted back with
				// the same id.
				String retContent = doGetRequest(id, url, parmMap);
				sendToMain(id, retContent);
			}

		};
		mExecutor.submit(run);
	}

	/***
	 * GET同步方式
	 * 
	 * @param id
	 * @param url
	 * @param parmMap
	 * @return
	 */
	public String doGetRequest(int id, String url, Map<String, String> parmMap) {
		String retContent = null;
		try {
			// addKey writes the client fields into the caller's own map, or into a new map when it
			// is null.
			parmMap = addKey(parmMap);
			// The logged copy leaves out verifycode; the request itself still sends it.
			Map<String, String> logMap = new HashMap<String, String>(parmMap);
			logMap.remove("verifycode");
			Log.i("--------", "-----------------------------------------------");
			Log.i("输入url   " + id, url);
			Log.i("输入参数  " + id, String.valueOf(logMap));
			// An exception here is caught below, and the method returns null.
			retContent = NetManager.getInstance().sendGetRequest(url, parmMap);
			Log.i("返回结果  " + id, TextUtils.isEmpty(retContent) ? "空" : retContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retContent;
	}

	/***
	 * POST异步方式:传键值对
	 * 
	 * @param id
	 * @param url
	 * @param parmMap
	 */
	public void doAsynPostRequest(final int id, final String url, final Map<String, String> parmMap) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				String retContent = doPostRequest(id, url, parmMap);
				sendToMain(id, retContent);
			}

		};
		mExecutor.submit(run);
	}

	/**
	 * POST:传键值对
	 * 
	 * @param url
	 * @param parmMap
	 * @return
	 */
	public String doPostRequest(int id, String url, Map<String, String> parmMap) {
		// Unlike GET, no client fields are added; parmMap goes out exactly as passed.
		String retContent = null;
		try {
			Log.i("--------", "-----------------------------------------------");
			Log.i("输入url   " + id, url);
			Log.i("输入参数  " + id, String.valueOf(parmMap));
			retContent = NetManager.getInstance().sendPostRequest(url, parmMap);
			Log.i("返回结果  " + id, TextUtils.isEmpty(retContent) ? "空" : retContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retContent;
	}

	/**
	 * 同步上传文件
	 * 
	 * @param url
	 * @param file
	 * @return
	 */
	public String doUploadFileStream(String url, File file) {
		Log.i("--------", "-----------------------------------------------");
		Log.i("输入url", url);
		Log.i("上传文件", file.getAbsolutePath());
		// Not wrapped in try, so an exception reaches the caller; doPostUpload(File) catches it.
		String retContent = NetManager.getInstance().doUploadFileStream(url, file);
		Log.i("上传结果", TextUtils.isEmpty(retContent) ? "空" : retContent);

		return retContent;
	}

	/**
	 * 开启子线程下载
	 * 
	 * @param sUrl
	 * @param savePath
	 * @param listener
	 */
	public void doAsynDownloadFile(final String sUrl, final String savePath, final DownloadListener listener) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				doDownloadFile(sUrl, savePath, listener);
			}
		};

		mExecutor.submit(run);
	}

	/**
	 * 开启子线程上传
	 * 
	 * @param requestCode
	 * @param url
	 * @param files
	 */
	public void doAsynPostRequest(final int requestCode, final String url, final File files) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				doPostUpload(requestCode, url, files);
			}
		};

		mExecutor.submit(run);
	}

	public void doAsynPostRequest(final int requestCode, final String url, final byte[] files) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				doPostUpload(requestCode, url, files);
			}
		};

		mExecutor.submit(run);
	}

	/**
	 * 同步上传字节数据
	 * 
	 * @param id
	 * @param url
	 * @param file
	 * @return
	 */
	public String doPostUpload(int id, String url, byte[] file) {
		String retContent = null;
		try {
			Log.i("--------", "-----------------------------------------------");
			Log.i("输入url   " + id, url);
			Log.i("输入参数  " + id, String.valueOf(file));
			retContent = NetManager.getInstance().sendPostRequest(url, file);

			Log.i("返回结果  " + id, TextUtils.isEmpty(retContent) ? "空" : retContent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retContent;
	}

	/**
	 * 上传文件并把结果发送到主线程
	 * 
	 * @param requestCode
	 * @param url
	 * @param file
	 */
	public void doPostUpload(int requestCode, String url, File file) {
		try {
			// If the upload throws, nothing is posted, so the listener gets no call for this
			// requestCode.
			String result = doUploadFileStream(url, file);
			sendToMain(requestCode, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载文件并保存为 savePath 下的 update.apk
	 * 
	 * @param sUrl
	 * @param savePath
	 * @param listener
	 * @return
	 */
	public File doDownloadFile(String sUrl, String savePath, DownloadListener listener) {
		// Returns the saved file, or null when no entity came back or an IOException occurred.
		HttpEntity pHttpEntity = NetManager.getInstance().doDownloadFile(sUrl);
		try {
			if (pHttpEntity != null) {
				long totalLength = pHttpEntity.getContentLength();
				// Called before the file is opened; the length is negative when the server does
				// not send one.
				listener.onTotalLength(totalLength);
				// The file is always named update.apk, so each download overwrites the previous
				// one.
				File file = new File(savePath, "update.apk");
				String fileDir = file.getParent();
				File dir = new File(fileDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					fos = new FileOutputStream(file);
					is = pHttpEntity.getContent();
					byte[] buffer = new byte[1024];
					int length = 0;
					long total = 0;
					while ((length = is.read(buffer)) != -1) {
						fos.write(buffer, 0, length);
						total += length;
						// With totalLength 2048 and 512 bytes read so far this gives 25; an
						// unknown length reports 0 throughout.
						int percentage = totalLength > 0 ? (int) ((total / (float) totalLength) * 100) : 0;
						// Called on the thread running the download after each chunk of up to 1024
						// bytes.
						listener.onDownloadLength(total, percentage);
					}

					fos.flush();
					return file;
				} finally {
					// The nested finally closes the input stream even when closing the output
					// stream throws.
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						if (is != null) {
							is.close();
						}
					}
				}
			}
		} catch (IOException e) {
			Log.d(TAG, "更新版本错误=" + e.toString());
			return null;
		}
		return null;
	}

	/**
	 * The listener is read when the posted Runnable runs, and a null listener drops the reply.
	 */
	private void sendToMain(final int id, final String retContent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (resultListener != null) {
					resultListener.onNetResult(id, retContent);
				}
			}
		});
	}

	/**
	 * Overwrites any keys of the same name that the caller supplied.
	 */
	private Map<String, String> addKey(Map<String, String> parmMap) {
		if (parmMap == null) {
			parmMap = new HashMap<String, String>();
		}
		parmMap.put("clientid", "1");
		parmMap.put("clienttype", "2");
		parmMap.put("clientversion", FormatUtil.getAppVersion());
		parmMap.put("imei", ClientUtil.getIMEI());

		parmMap.put("version", "1");
		parmMap.put("verifycode", "YOUR_VERIFY_CODE");
		return parmMap;
	}

	public interface ResultListener {
		void onNetResult(int id, String retContent);
	}

	/**
	 * Both callbacks run on the thread doing the download.
	 */
	public interface DownloadListener {
		void onTotalLength(long totalLength);

		void onDownloadLength(long downloaded, int percentage);
	}
}
