/*
 * Shows the learning-mode list of phonetic symbols as a four-page ViewPager and gives each page a
 * callback that turns a tapped symbol into a play message. On creation it fetches the study list
 * with the saved token; mHandler receives the reply, and processFile parses it into the studyFile
 * map that the callback and the downloader read. The first tap on an uncached video starts a batch
 * download of every uncached video, at once on Wi-Fi or after the user confirms on mobile data.
 * Worker threads record each outcome in the downloads and downloadfails lists and post message 3,
 * so the progress dialog is updated on the thread that created mHandler. onCreate must run
 * beforeInitView before initView, because the fragments are built with the callback that
 * beforeInitView creates.
 */
package com.zenbedor.yiya.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbedor.yiya.BaseApplication;
import com.zenbedor.yiya.R;
import com.zenbedor.yiya.adapter.MyFragmentAdapter;
import com.zenbedor.yiya.adapter.SoundmarkClickCallback;
import com.zenbedor.yiya.app.Contacts;
import com.zenbedor.yiya.bean.Soundmark;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.fragment.StudyFragment1;
import com.zenbedor.yiya.fragment.StudyFragment2;
import com.zenbedor.yiya.fragment.StudyFragment3;
import com.zenbedor.yiya.fragment.StudyFragment4;
import com.zenbedor.yiya.parser.StudyJsonParser;
import com.zenbedor.yiya.utils.ActivityUtil;
import com.zenbedor.yiya.utils.FileManager;
import com.zenbedor.yiya.utils.FileUtils;
import com.zenbedor.yiya.utils.LogUtils;
import com.zenbedor.yiya.utils.MapUtil;
import com.zenbedor.yiya.utils.PopupwindowUtil;
import com.zenbedor.yiya.utils.PrefShareUtil;
import com.zenbedor.yiya.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习模式音标清单列表页面
 */
public class StudyListActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager myPager;
	private List<Fragment> fragments;
	private StudyFragment1 page1;
	private StudyFragment2 page2;
	private StudyFragment3 page3;
	private StudyFragment4 page4;
	private MyFragmentAdapter adapter;
	
	private ImageView yuan1;
	private ImageView yuan2;
	private ImageView yuan3;
	private ImageView yuan4;
	private SoundmarkClickCallback callback;// 点击音标获取播放地址回调
	/**
	 * Incremented once for each map entry that downloadVideo visits, across all calls, and never
	 * reset.
	 */
	int entryCount = 0;
	/**
	 * Counts the times getCachePath started a Wi-Fi batch download; the value is only logged.
	 */
	int wifiDownloadRuns = 0;
	ProgressDialog pd;//加载数据提示框
	ProgressBar progressBar;// 缓冲条
	RelativeLayout rl_tip;
	private TextView tv_cancel;
	private TextView tv_download;
	
	/**
	 * 用于保存服务器返回的学习清单，以便点击获取对应播放链接 key为音标 value为Soundmark实体
	 */
	private HashMap<String, Soundmark> studyFile = new HashMap<String, Soundmark>();
	private ImageView back;
	private ImageView more;
	
	protected BaseApplication baseApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseApplication = BaseApplication.getInstance();
		// Adds this activity to the application's static activity list.
		BaseApplication.unDestroyActivityList.add(this);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_study_list);
		// Sets up the views, creates the callback and sends the study-list request; initView below
		// needs the callback to exist.
		beforeInitView();
		showLoadingDialog();
		// Message -2 closes the loading dialog after one second even if no reply has arrived, so
		// the screen is not blocked by a slow request.
		mHandler.sendEmptyMessageDelayed(-2, 1000);
		// An empty token means the user is not logged in; the request is still sent, with an empty
		// token.
		if(PrefShareUtil.getString(getApplicationContext(), "token", "").equals("")){
			Toast.makeText(this, "点击i：音标未登录也可体验哦~", Toast.LENGTH_SHORT).show();
		}
		initView();
	}

	/**
	 * A new dialog is created on each call; it cannot be closed by touching outside it, and its
	 * cancel listener does nothing.
	 */
	public void showLoadingDialog() {
		pd = new ProgressDialog(StudyListActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		pd.setMessage("正在加载数据... ... ...");
		pd.show();
	}

	/**
	 * Message codes: 0 carries the reply JSON, -1 the failure reason, -2 is the delayed dialog
	 * close, 3 is a download progress refresh, and 4 closes the download dialog after full
	 * success.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				isReceiver = true;
				processFile((String) msg.obj);// 解析服务器传回的json数据
				pd.dismiss();
				break;
			case -1:
				// isReceiver also becomes true on failure, so taps stop showing the loading toast
				// even though studyFile stays empty.
				isReceiver = true;
				Toast.makeText(StudyListActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				if(pd!=null && pd.isShowing()){
					pd.dismiss();
				}
				break;
			case 3:
				// The bar shows how many entries are handled, counting cached ones; for example,
				// with 48 entries, 48 downloads send message 4, while 45 downloads and 3 failures
				// close the dialog and report both counts.
				Log.d("vv", "下载个数：" + downloads.size() + " 失败个数："+downloadfails.size());
				downloadDialog.setProgress(downloads.size());
				if (downloads.size() == studyFile.size()) {
					mHandler.sendEmptyMessageDelayed(4, 500);
				}else if(downloads.size()+downloadfails.size() == studyFile.size()){//当下载完成+下载失败=总个数 代表系统处理完了所有音频
					downloadDialog.cancel();
                    Toast.makeText(StudyListActivity.this, "下载完成,成功 :"+downloads.size()+"个,失败:"+downloadfails.size()+"个",
                            1000).show();
                }
				break;
			case 4:
				downloadDialog.cancel();
				Toast.makeText(StudyListActivity.this, "下载成功", 1000).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Fills studyFile from the "data" object when the reply code matches; any other code is logged
	 * and the previous map is kept.
	 */
	protected void processFile(String json) {
		LogUtils.e("解析json数据为：" + "\n" + json);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// get returns the raw JSON value, so this matches only when the code is sent as the
			// string "20000"; a numeric 20000 would be an Integer and fall to the else branch.
			if (jsonObject.get("code").equals("20000")) {
				JSONObject data = jsonObject.optJSONObject("data");
				// A fresh map replaces the field before parsing, and the callback and
				// downloadVideo read the field, so they see only the new entries.
				studyFile = new HashMap<String, Soundmark>();
				StudyJsonParser.StudyJsonPars(data, studyFile);// 解析json数据
			} else {
				LogUtils.e(ConstentStrings.LogError + jsonObject.optJSONObject("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.e("json数据解析后的数据" + "--以上");
	}

	private int progress = 0;
	private int totalData = 48;

	/**
	 * Binds the mobile-data tip bar and starts the asynchronous request; its reply reaches
	 * mHandler later.
	 */
	public void beforeInitView() {
		progressBar = (ProgressBar) findViewById(R.id.pg_down);
		rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_download = (TextView) findViewById(R.id.tv_download);
		tv_cancel.setOnClickListener(this);
		tv_download.setOnClickListener(this);
		getDate();
		
		back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		more = (ImageView) findViewById(R.id.title_more);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopupwindowUtil(StudyListActivity.this).showPopUp(more);
			}
		});
		
		((TextView)findViewById(R.id.title_text)).setText("学习模式");
		
		// Returns "videoPath;sampleUrl;words;wordUrls", or null if data has not arrived or the
		// video URL is empty.
		callback = new SoundmarkClickCallback() {
			@Override
			public String clicked(String soundmark) {
				if (isReceiver) {
					String sample_url = MapUtil.getMp3Url(studyFile, soundmark);
					Log.e("wly","吖吖吖吖吖吖吖吖吖吖sample_url===================="+sample_url);
					// Appending "" turns a null reference into "null", so a null URL and the
					// literal text "null" are both caught; missing parts are written as "null" so
					// the message keeps four fields.
					if("null".equals(sample_url + "")||"".equals(sample_url)){
						Toast.makeText(StudyListActivity.this, "该音标链接丢失... ...", Toast.LENGTH_SHORT).show();
						sample_url = "null";
					}
					
					// 获取这个音标对应的单词
					List<String> word = MapUtil.getWord(studyFile,soundmark);
					Log.e("wly","吖吖吖吖吖吖吖吖吖吖word===================="+word);
					String wb="";
					if("null".equals(word + "")){
						Toast.makeText(StudyListActivity.this, "该音标链接丢失... ...", Toast.LENGTH_SHORT).show();
						wb = "null";
					}else{
						Log.d("wly", "走到这一步了么-------"+word);
						Log.d("wly", "走到这一步了么-------"+word.toString());
						// A list prints in bracket form, such as "[cat, hat]", and that text is
						// sent as it is.
						wb = word.toString();
					}
					// 获取这个音标对应单词的链接
					Map<String, String> word_url = MapUtil.getWordUrl(studyFile,soundmark);
					Log.e("wly","吖吖吖吖吖吖吖吖吖吖word_url===================="+word_url);
					String wordurl = "";
					if("null".equals(word_url + "")){
						Toast.makeText(StudyListActivity.this, "该音标链接丢失... ...", Toast.LENGTH_SHORT).show();
						wordurl = "null";
					}else{
						Log.d("wly", "走到这一步了么hahaha-------"+word_url);
						Log.d("wly", "走到这一步了么hahaha-------"+word_url.toString());
						wordurl = word_url.toString();
					}
					
					String video_url = MapUtil.getVideoUrl(studyFile, soundmark);
					Log.e("wly","吖吖吖吖吖吖吖吖吖吖video_url===================="+video_url);
					// Besides returning the path, getCachePath may start the batch download or
					// show the mobile-data tip as a side effect.
					if (!StringUtils.isEmpty(video_url)) {
						String cachePath = getCachePath(video_url);
						String message = cachePath + ";" + sample_url + ";"+ wb + ";"+wordurl;
						return message;
					} else {
						Toast.makeText(StudyListActivity.this, "该音标网络链接丢失... ... ...", Toast.LENGTH_SHORT).show();
						return null;
					}
				} else {
					Toast.makeText(StudyListActivity.this, "正在加载数据... ... ...", Toast.LENGTH_SHORT).show();
				}
				return null;
			}
		};
	}

	/**
	 * 视频已缓存时返回缓存路径，否则按网络状态开始下载或显示流量提示
	 * 
	 * @return 返回播放地址，未缓存时为null
	 */
	protected String getCachePath(String video_url) {
		LogUtils.e(" "+video_url);
		String url = video_url;

		// 获取视频缓存地址
		String cachePath;
		// A cached file lives in the cache directory under a name built from the URL plus ".mp4",
		// the same name downloadVideo writes to, so a finished download is found here later.
		if (FileManager.isCashe(url)) {
			// 该url已缓存 创建cache路径 加载视频
			cachePath = FileUtils.getCacheDir()
					+ FileUtils.getNameByURL(url, ".mp4");
		} else {
			// On Wi-Fi, one uncached tap starts downloads for all entries, not only the tapped
			// one.
			if (ActivityUtil.isWifiConnected(StudyListActivity.this)) {
				// 当前是wifi连接状态,且没有缓存，可以下载
				LogUtils.e("============================> wifi");
				Log.e("wly", "运行了多少次啊啊啊啊啊啊-----"+wifiDownloadRuns);
				wifiDownloadRuns++;
				downloadVideo();
			} else {
				// On mobile data, the tip bar lets the user start the batch through tv_download;
				// with no network, nothing happens.
				if (ActivityUtil.isNetworkAvailable(StudyListActivity.this)) {
					// 数据网络 给出提示
					rl_tip.setVisibility(View.VISIBLE);
				}
			}
			cachePath = null;

		}
		return cachePath;
	}
		
	/**
	 * 下载所有未缓存的视频
	 */
	private void downloadVideo() {
		// The lists are created once and kept, so a later call carries earlier counts forward and
		// the progress continues rather than restarting.
		if (downloads == null) {
			downloads = Collections.synchronizedList(new ArrayList<String>());
		}
		if (downloadfails == null) {
			downloadfails = Collections.synchronizedList(new ArrayList<String>());
		}
		// Each call builds a new dialog; its maximum is the entry count, which mHandler compares
		// against when it finishes.
		downloadDialog = new ProgressDialog(StudyListActivity.this);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setTitle("下载ing~");
		downloadDialog.setIcon(R.drawable.iconfonttishi);
		downloadDialog.setMessage("去刷刷朋友圈，三分钟后回来，48个音标秘籍就全部归你啦！");
		downloadDialog.setIndeterminate(false);
		downloadDialog.setCancelable(false);
		downloadDialog.setMax(studyFile.size());
		downloadDialog.setButton("取消下载", new SureButtonListener());
		downloadDialog.show();
		showProgress(downloads.size());
		// Kept across calls and filled from the download threads, so the dialog's cancel button
		// reaches the tasks of every call.
		if (httpHandlers == null) {
			httpHandlers = Collections.synchronizedList(new ArrayList<HttpHandler>());
		}
		for (Iterator iterator = studyFile.keySet().iterator(); iterator
				.hasNext();) {
			final String key = (String) iterator.next();
			entryCount++;
			Soundmark soundmark = studyFile.get(key);
			Map video = soundmark.getVideo();
			final String video_url = (String) video.get("video_url");
			// Starts one thread per entry whose video URL is present and not cached. Skipped
			// entries count as downloaded (cached) or failed (no URL) and post a progress refresh.
			if (video_url != null && !FileManager.isCashe(video_url)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						LogUtils.e("未缓存，开始下载url" + video_url);
						HttpUtils httpUtils = new HttpUtils();
						// The target path uses the same naming rule as getCachePath.
						final String path = FileUtils.getCacheDir()
								+ FileUtils.getNameByURL(video_url, ".mp4");
						// Passes false for the library's resume flag; the handle returned here is
						// what the cancel button uses.
						HttpHandler<File> httpHandler = httpUtils.download(
								video_url, path, false,
								new RequestCallBack<File>() {
									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {
										// The contains check keeps each URL to one list entry, so
										// the list size can be compared with the map size.
										if(!downloads.contains(video_url))
											downloads.add(video_url);
										// Clears an earlier failure for this URL, so a video that
										// later succeeds is not counted twice.
										downloadfails.remove(video_url);
										showProgress(downloads.size());
										Log.d("vv", "下载成功");
									}

									@Override
									public void onFailure(HttpException error, String reason) {
										// 下载失败后最多重试5次
										for(int i=0;i<5;i++){
											// Each attempt sends a blocking GET on the callback
											// thread and writes the stream to the path; a failed
											// write deletes the file before the next try.
											try {
												HttpUtils httpUtils = new HttpUtils();
												ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, video_url);
												InputStream baseStream = responseStream.getBaseStream();
												if(FileUtils.writeFile(baseStream, path, false)){
													if(!downloads.contains(video_url))
														downloads.add(video_url);
													downloadfails.remove(video_url);
													showProgress(downloads.size());
													Log.d("vv", "下载成功");
													return;
												}
												File file = new File(path);
												if(file != null && file.exists())
													file.delete();
												Log.d("vv", "下载失败");
											} catch (HttpException e) {
												Log.d("vv", "下载失败" + e.getMessage());
											}		
										}
										// After five failed attempts the URL counts as a failure,
										// and the refresh may close the dialog.
										if(!downloadfails.contains(video_url))
											downloadfails.add(video_url);
										showProgress(downloads.size());
										Log.d("vv", "下载失败");
									}
								});
						// The handle is stored only after download returns, so a cancel pressed
						// before then does not reach this task.
						httpHandlers.add(httpHandler);

					}

				}).start();
			} else {
				LogUtils.e("音频已缓存或为空url：" + video_url + "\n");
				// A cached URL counts as downloaded; an entry with no URL is recorded by its map
				// key, so the failure list can mix keys and URLs.
				if (video_url != null && !downloads.contains(video_url))
					downloads.add(video_url);
				else if (video_url == null && !downloadfails.contains(key))
					downloadfails.add(key);
				showProgress(downloads.size());
			}
		}
	}

	/**
	 * The size argument is ignored; message 3 makes mHandler read the list sizes itself on its own
	 * thread, since callers include worker threads.
	 */
	protected void showProgress(int size) {
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * 从网上服务器获取数据
	 */
	private void getDate() {
		LogUtils.e(ConstentStrings.LogMesg + "获取学习资料链接");
		
		String tokenString = PrefShareUtil.getString(getApplicationContext(), "token", "");
		// The token is sent as a query parameter and is empty when the user is logged out.
		String url = Contacts.HOST + Contacts.getFile + "?token="+tokenString;
		Log.e("wly", "获取下载链接tokenString-----"+Contacts.HOST + Contacts.getFile);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					// One Message is obtained per request and filled by whichever callback runs.
					Message msg = Message.obtain();

					@Override
					public void onFailure(HttpException error, String reason) {
						msg.what = -1;
						msg.obj = reason;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						msg.what = 0;
						msg.obj = responseInfo.result;
						mHandler.sendMessage(msg);

					}
				});
	}

	private void initView() {
		myPager = (ViewPager) findViewById(R.id.study_pager);

		yuan1 = (ImageView) findViewById(R.id.study_radio1);
		yuan2 = (ImageView) findViewById(R.id.study_radio2);
		yuan3 = (ImageView) findViewById(R.id.study_radio3);
		yuan4 = (ImageView) findViewById(R.id.study_radio4);

		// All four pages share one callback, so they all read the same studyFile map.
		page1 = new StudyFragment1(callback);
		page2 = new StudyFragment2(callback);
		page3 = new StudyFragment3(callback);
		page4 = new StudyFragment4(callback);

		fragments = new ArrayList<Fragment>();
		fragments.add(page1);
		fragments.add(page2);
		fragments.add(page3);
		fragments.add(page4);

		adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
		myPager.setAdapter(adapter);
		myPager.setOnPageChangeListener(this);
		myPager.setCurrentItem(0);

	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			yuan1.setImageResource(R.drawable.ico_bg1_2);
			yuan2.setImageResource(R.drawable.ico_bg1);
			yuan3.setImageResource(R.drawable.ico_bg1);
			yuan4.setImageResource(R.drawable.ico_bg1);
			break;
		case 1:
			yuan1.setImageResource(R.drawable.ico_bg1);
			yuan2.setImageResource(R.drawable.ico_bg1_2);
			yuan3.setImageResource(R.drawable.ico_bg1);
			yuan4.setImageResource(R.drawable.ico_bg1);
			break;
		case 2:
			yuan1.setImageResource(R.drawable.ico_bg1);
			yuan2.setImageResource(R.drawable.ico_bg1);
			yuan3.setImageResource(R.drawable.ico_bg1_2);
			yuan4.setImageResource(R.drawable.ico_bg1);
			break;
		case 3:
			yuan1.setImageResource(R.drawable.ico_bg1);
			yuan2.setImageResource(R.drawable.ico_bg1);
			yuan3.setImageResource(R.drawable.ico_bg1);
			yuan4.setImageResource(R.drawable.ico_bg1_2);
			break;
		}
	}

	private ProgressDialog downloadDialog;// 下载进度提示框
	boolean isReceiver = false;
	List<HttpHandler> httpHandlers;
	private List<String> downloads;//下载成功音频的集合
	private List<String> downloadfails;//下载失败音频的集合
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_download:// 继续下载
			LogUtils.e("继续下载");
			rl_tip.setVisibility(View.GONE);
			// Confirms the download on mobile data and starts the batch.
			downloadVideo();
			break;
		case R.id.tv_cancel:// 取消下载
			LogUtils.e("取消下载");
			// Only hides the tip; the video stays uncached, and later taps return a message whose
			// first field is "null" and show the tip again.
			rl_tip.setVisibility(View.GONE);

			break;
		}
	}

	// 下载进度框的取消下载按钮：取消所有下载任务
	private class SureButtonListener implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			for(int i = 0;i < httpHandlers.size();i++){
				httpHandlers.get(i).cancel();
			}
		}
	}
}
