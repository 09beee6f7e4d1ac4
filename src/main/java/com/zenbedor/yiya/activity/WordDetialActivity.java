/*
 * Shows a looked-up word with its phonetic symbols in a horizontal strip, and plays the word's mp3
 * and one video per symbol. The JSON passed in the "data" extra, or returned by a new search, goes
 * through Init, which sets the word text, splits the bracketed ph_en into symbols, rebuilds the
 * strip's adapter, maps each symbol to a cached video path in all_url and sizes the strip. Clicks
 * arrive through setOnClick and onItemClick; search results and playback steps are posted to
 * mHandler, which re-runs Init, shows toasts, plays the mp3 or moves to the next symbol video.
 * all_url and yinbiaolist are parallel by position, and index plus message 22 chain the symbol
 * videos one after another.
 */
package com.zenbedor.yiya.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zenbedor.yiya.R;
import com.zenbedor.yiya.adapter.HorizontalListViewAdapter;
import com.zenbedor.yiya.adapter.MyCallback;
import com.zenbedor.yiya.adapter.downloadCallback;
import com.zenbedor.yiya.app.Contacts;
import com.zenbedor.yiya.bean.Soundmark;
import com.zenbedor.yiya.utils.ActivityUtil;
import com.zenbedor.yiya.utils.FileManager;
import com.zenbedor.yiya.utils.FileUtils;
import com.zenbedor.yiya.utils.HorizontalListView;
import com.zenbedor.yiya.utils.LogUtils;
import com.zenbedor.yiya.utils.MapUtil;
import com.zenbedor.yiya.utils.PopupwindowUtil;
import com.zenbedor.yiya.utils.PrefShareUtil;
import com.zenbedor.yiya.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 单词详情页
 */
public class WordDetialActivity extends BaseActivity implements AdapterView.OnItemClickListener 
{
	private final static String TAG = "WordDetialActivity";
	/**
	 * Raw ph_en value from the response; Init cuts the bracketed part out of it into yinbiaonew.
	 */
	private String yinbiaostring;
	private HorizontalListView horlistView;
	/**
	 * Symbols from Par, in display order; a position here is the same position in all_url and in
	 * the horizontal strip.
	 */
	private List<String> yinbiaolist = new ArrayList<String>();
	private HorizontalListViewAdapter adapter;
	private String yinbiaonew = "";
	private ImageView back;
	private HashMap<String, Soundmark> worddetialFile;
	boolean flagaa = true;
	/**
	 * One entry per symbol: the local cached video path, or "" when the symbol has no video or it
	 * is not cached yet.
	 */
	private List<String> all_url = new ArrayList<String>();
	/**
	 * Position of the symbol video being played in the chained run; the phonetic button resets it
	 * to 0, and each completion or skipped entry moves it up by one.
	 */
	private int index = 0;
	private ImageView more;
	@BindView(id = R.id.worddetail_linear)
	private LinearLayout linear;
	@BindView(id = R.id.worddetail_word)
	private EditText word;
	@BindView(id = R.id.worddetail_video)
	private VideoView video;
	@BindView(id = R.id.worddetail_video_bg)
	private ImageView video_bg;
	@BindView(id = R.id.worddetail_video_start, click = true)
	private ImageView video_start;
	@BindView(id = R.id.worddetail_danci, click = true)
	private Button bt_world;
	@BindView(id = R.id.worddetail_yinbiao, click = true)
	private Button bt_yinbiao;
	@BindView(id = R.id.worddetail_search, click = true)
	private ImageView search;
	/**
	 * Player for the word's mp3; message 2 releases the old one before making a new one, and
	 * onDestroy releases the last.
	 */
	MediaPlayer mp;
	/**
	 * ph_en_mp3 from the latest response, read by createNetMp3.
	 */
	private String fayinurl;
	TextView tv;
	/**
	 * Created by showSearchDialog at each search and dismissed by handler message 0 or 1.
	 */
	ProgressDialog pd;
	String call="";
	private String[] highlightedSymbols = { "i:", "u:", "ɔ：", "ε:", "æ", "i", "ɔ", "u",
			"Eu", "ai", "au", "ɔi", "iε", "eε", "uε", "ei", "l", "n", "[θ][ð]",
			"fv", "r", "m", "w" };
	
	/* 视频地址数组 ,现定为音标除了 ˈ  (  )  ˌ 这四个没有视频以外，有视频地址以下*/
	String [] strings = {"i:", "i","æ", "e", "ɔ:", "ɔ", "ə:", "ə",
			"u:","u" ,"a:", "∧" ,"əu" , "ai", "au"  , "ɔi" ,"iə" ,
			"eə" , "uə" , "ei", "n", "m","l", "ŋ",  "s", "z", "ts",
			"dz",  "f",  "v"  ,"ʃ", "ʒ" , "tʃ", "dʒ" , "θ", "ð",
			 "p",  "b",  "t", "d",  "k",  "g",  "tr",  "dr",
			"r",  "j",  "w",  "h"};
	
	@Override
	public void setContentLayout() 
	{
		setContentView(R.layout.activity_worddetail);
	}

	@Override
	public void dealLogicBeforeInitView() 
	{
		back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		more = (ImageView) findViewById(R.id.title_more);
		more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				new PopupwindowUtil(WordDetialActivity.this)
						.showPopUp(more);
			}
		});
		TextView tv_main = (TextView) findViewById(R.id.title_text);
		tv_main.setText("取词模式");
	}

	@Override
	public void initView()
	{
		autoHideSoft();
		String json = getIntent().getStringExtra("data");
		horlistView = (HorizontalListView) findViewById(R.id.horizontallistview);
		horlistView.setOnItemClickListener(this);
		Init(json);
	}

	/**
	 * Fills all_url from the symbol list, producing exactly one entry per symbol so positions stay
	 * aligned with yinbiaolist.
	 */
	private void InitVedio(List<String> yin) 
	{
		String ved="http://media.example/res/media/video/";
		List<String> listved=new ArrayList<>();
		Map<String,String> map=new HashMap<String, String>();
		map.clear();
		listved.clear();
		all_url.clear();
		// Each of the 48 table entries gets its 1-based position as the file number, so "i:" maps
		// to 1.mp4, "æ" to 3.mp4 and "h" to 48.mp4.
		for (int i = 0; i < 48; i++) 
		{
			int number = i+1;
			map.put(strings[i], ved + number + ".mp4");
		}
		for (int i = 0; i < yin.size(); i++) 
		{
			// Spellings using ɪ or ɜ are folded onto the table keys, so "aɪ" and "ai" both get the
			// "ai" video.
			if (yin.get(i).equals("ɪ")||yin.get(i).equals("i")) 
			{
				listved.add(map.get("i"));
			}
			else if (yin.get(i).equals("ɪ:")||yin.get(i).equals("i:")) 
			{
				listved.add(map.get("i:"));
			}
			else if (yin.get(i).equals("aɪ")||yin.get(i).equals("ai")) 
			{
				listved.add(map.get("ai"));
			}
			else if (yin.get(i).equals("ɔɪ")||yin.get(i).equals("ɔi")) 
			{
				listved.add(map.get("ɔi"));
			}
			else if (yin.get(i).equals("ɪə")||yin.get(i).equals("iə")) 
			{
				listved.add(map.get("iə"));
			}
			else if (yin.get(i).equals("eɪ")||yin.get(i).equals("ei")) 
			{
				listved.add(map.get("ei"));
			}
			else if (yin.get(i).equals("ə:")||yin.get(i).equals("ɜ:")) 
			{
				listved.add(map.get("ə:"));
			}
			else{
				// n, m and l, table entries 21 to 23, use the separate _s files with those numbers
				// instead of the mapped ones.
				if (yin.get(i).equals("n")) {
					listved.add("http://media.example/res/media/video/21_s.mp4");
				}
				else if (yin.get(i).equals("m")) {
					listved.add("http://media.example/res/media/video/22_s.mp4");
				}
				else if (yin.get(i).equals("l")) {
					listved.add("http://media.example/res/media/video/23_s.mp4");
				}
				else{
					// A symbol not in the table, such as a stress mark or parenthesis, adds null
					// here.
					listved.add(map.get(yin.get(i)));
				}
				
			}
		}
		for (int i = 0; i < listved.size(); i++)
		{
			Log.e("wly", "有数据木有呢vediovedio----"+yin.get(i)+"----------"+listved.get(i));
			// Appending "" turns a null into the text "null", so both missing and empty addresses
			// become "".
			if ("null".equals(listved.get(i)+"")||"".equals(listved.get(i)))
			{
				all_url.add("");
			} 
			else 
			{
				// Only videos already in the cache are used; an uncached video also leaves "", and
				// nothing is downloaded here.
				if (FileManager.isCashe(listved.get(i))) 
				{
					String vedio = FileUtils.getCacheDir()+ FileUtils.getNameByURL(listved.get(i), ".mp4");
					Log.e("wly", "有数据木有呢vediovedio----"+yin.get(i)+"----------"+vedio);
					all_url.add(vedio);
					
				} 
				else 
				{
					Log.e("wly", "有数据木有呢vediovedio----"+yin.get(i)+"----------"+listved.get(i));
					all_url.add("");
				}
			}
		}
		
	}

	/**
	 * Loads one search response into the page; also called from mHandler for each later search,
	 * replacing the previous word.
	 */
	private void Init(String json)
	{
		try 
		{
			// A missing key throws JSONException, which is only printed; anything set before the
			// failing key, such as the word text, keeps its new value.
			JSONObject object = new JSONObject(json);
			Log.e(WordDetialActivity.TAG, "查询单词结果：\n" + json);
			JSONObject data = object.getJSONObject("data");

			word.setText(data.getString("word_name"));
			yinbiaostring = data.getString("ph_en");
			fayinurl=data.getString("ph_en_mp3");
			// Only the text between the first "[" and the first "]" is kept. Without a "]" the
			// text runs to the end, so an empty ph_en keeps "".
			int end = yinbiaostring.indexOf("]");
			yinbiaonew = yinbiaostring.substring(
					yinbiaostring.indexOf("[") + 1, end < 0 ? yinbiaostring.length() : end);
			yinbiaolist.clear();
			// For a ph_en like ["k","æ","t"], yinbiaonew is "k","æ","t" and Par gives k, æ, t.
			yinbiaolist = Par(yinbiaonew);
			// A new adapter is made each time, so the strip always shows the current list and not
			// the previous word's.
			adapter = new HorizontalListViewAdapter(WordDetialActivity.this,
					yinbiaolist);
			adapter.notifyDataSetChanged();
			horlistView.setAdapter(adapter);
			// Must run after yinbiaolist is replaced so all_url is rebuilt for the same symbols.
			InitVedio(yinbiaolist);
			SetupView();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes every double quote and splits on commas; an empty input still yields a list holding
	 * one empty string.
	 */
	private List<String> Par(String json) 
	{
		Log.e("wly", "所有音标----"+json);
		List<String> list = new ArrayList<String>();
		String[] symbols = json.replace("\"", "").split(",");
		for (int i = 0; i < symbols.length; i++) 
		{
			list.add(symbols[i]);
			Log.e("wly", symbols[i]);
		}
		return list;

	}

	
	/**
	 * Each symbol cell is counted as 35dp; when all cells fit inside the screen width less 30dp,
	 * the strip gets exactly that width, otherwise it wraps its content.
	 */
	private void SetupView() 
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		int w_screen_dp = px2dip(WordDetialActivity.this, w_screen);
		int w = dip2px(WordDetialActivity.this, 30);
		int wone= dip2px(WordDetialActivity.this,35);
		// For example, at density 2 on a 720px-wide screen, 5 symbols need 5*70=350px, which is
		// under 720-60=660, so the strip is set to 350px wide.
		if ((yinbiaolist.size()*wone)>w_screen-w) 
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			horlistView.setLayoutParams(lp);
		} 
		else
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(yinbiaolist.size()*wone, RelativeLayout.LayoutParams.WRAP_CONTENT);
			horlistView.setLayoutParams(lp);
		}
	}
	/**
	 * The added 0.5 rounds to the nearest pixel: 30dp at density 2.75 is 82.5, giving 83.
	 */
	public static int dip2px(Context context, float dipValue) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	/**
	 * Inverse of dip2px with the same rounding, for example 720px at density 2 gives 360dp.
	 */
	public static int px2dip(Context context, float pxValue) 
	{  
	 		final float scale = context.getResources().getDisplayMetrics().density;  
			return (int) (pxValue / scale + 0.5f);  
	}  
	@Override
	public void dealLogicAfterInitView()
	{
	}

	@Override
	public void setOnClick(int id)
	{
		// Ids are view ids for the bound buttons; in the default case a value that is a valid
		// symbol position plays that symbol's video.
		switch (id)
		{
		case R.id.worddetail_search:
			autoHideSoft();
			showSearchDialog();
			String wordString = word.getText().toString().trim();
			// Resets the mp3 press counter so the word button works again for the new word.
			flag = 0;
			Search(wordString);
			break;
		case R.id.worddetail_yinbiao:
			AudioManager am;     
			am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
			am.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
			// Starts the chain from the first symbol; each completion or skipped entry posts
			// message 22 for the next one.
			index=0;
            if (all_url.size()>0)
			{
            	VideoPlayer(all_url.get(0));
			} 
            else 
			{
				Toast.makeText(this, "请到学习页面下载音标的视频~", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.worddetail_danci:
			AudioManager audioManager;     
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
			if (video.isPlaying()) 
			{
				Toast.makeText(this, "请等视频播放完毕后再点击", Toast.LENGTH_SHORT).show();
			} 
			else 
			{
				// flag is 0 only when no mp3 is in progress; it is raised on every press here and
				// set back to 0 when playback ends or cannot start, so a second press meanwhile
				// only shows the toast.
				if (flag==0) 
				{
					mHandler.sendEmptyMessage(2);
					
				}else
				{
					Toast.makeText(this, "请等mp3播放完毕后再次点击", Toast.LENGTH_SHORT).show();
				}
	               flag++;
			}
		
			break;

		default:
			if (id>=0&&id<yinbiaolist.size())
			{
				AudioManager aop;     
				aop = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
				aop.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
				showVideoNew(id);
			}
			break;
		}
	}

	/**
	 * Plays one entry of the chain; completion or an empty entry moves index up and posts 22, and
	 * mHandler calls back here until index reaches the list size.
	 */
	private void VideoPlayer(String url) 
	{
		// An entry is "" when no cached video exists, which leads to the skip branch below.
		if (!url.equals("")&&!url.equals("null")) 
		{
			video.setVideoPath(url);
			video_bg.setVisibility(View.GONE);
			video_start.setVisibility(View.GONE);
			if (video.isPlaying())
			{
				Toast.makeText(this, "请稍后~", Toast.LENGTH_SHORT).show();
			}
			video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
			{
				@Override
				public void onPrepared(MediaPlayer mp) 
				{
					video.start();
					// Shows the symbol at the current index while its video plays.
					Toast.makeText(WordDetialActivity.this, yinbiaolist.get(index), Toast.LENGTH_SHORT).show();
				}
			});
			video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					video_bg.setVisibility(View.VISIBLE);
					video_start.setVisibility(View.VISIBLE);
					index++;
					
					Message msg = Message.obtain();
					msg.what = 22;
					msg.obj = index;
					mHandler.sendMessage(msg);
					
				}
			});
		} 
		else 
		{
			// Stress marks and parentheses have no video, so they are passed over without a toast;
			// other symbols tell the user to download the video first.
			if (yinbiaolist.get(index).equals("ˈ")||yinbiaolist.get(index).equals("(")
					||yinbiaolist.get(index).equals(")")||yinbiaolist.get(index).equals("ˌ")) 
			{
				
			} 
			else 
			{
				Toast.makeText(this, "请到学习页面下载" + yinbiaolist.get(index) + "的视频~", Toast.LENGTH_SHORT).show();
			}
			index++;
			Message msg = Message.obtain();
			msg.what = 22;
			msg.obj = index;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Plays one symbol chosen from the strip; unlike VideoPlayer it does not touch index or post
	 * 22, so only that symbol plays.
	 */
	private void showVideoNew(final int currentIndex) 
	{
		AudioManager aop;     
		aop = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
		aop.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
		// all_url is empty only when there are no symbols.
		if (all_url.size() != 0) 
		{
			Log.e("wly", "网址是----"+all_url.get(currentIndex));
			if (!all_url.get(currentIndex).equals("")&&!all_url.equals("invalid")) 
			{
				video.setVideoPath(all_url.get(currentIndex));
				video_bg.setVisibility(View.GONE);
				video_start.setVisibility(View.GONE);
				if (!video.isPlaying()) 
				{
					horlistView.setClickable(true);
				} 
				else 
				{
					horlistView.setClickable(false);
					Toast.makeText(WordDetialActivity.this, "请稍后~", Toast.LENGTH_SHORT).show();
				}
				video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
				{
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						video.start();
						Toast.makeText(WordDetialActivity.this, yinbiaolist.get(currentIndex), Toast.LENGTH_SHORT).show();
					}
				});
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
				{
					@Override
					public void onCompletion(MediaPlayer mp) 
					{
						video_bg.setVisibility(View.VISIBLE);
						video_start.setVisibility(View.VISIBLE);
					}
				});
			} 
			else
			{
				// Same skip rule as VideoPlayer: marks and parentheses stay silent, other symbols
				// without a cached video get a download hint.
				if (yinbiaolist.get(currentIndex).equals("ˈ")||yinbiaolist.get(currentIndex).equals("(")
						||yinbiaolist.get(currentIndex).equals(")")||yinbiaolist.get(currentIndex).equals("ˌ")) 
				{
					
				} 
				else 
				{
					Toast.makeText(this, "请到学习页面下载" + yinbiaolist.get(currentIndex) + "的视频~", Toast.LENGTH_SHORT).show();
				}
			}
		} 
		else 
		{
			Toast.makeText(this, "请到学习页面下载音标视频~", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Takes the single character at index, asks MapUtil for its video address in worddetialFile,
	 * and plays the cached copy if there is one; on Wi-Fi it also starts downloadVideo.
	 */
	private void showVideo(int index,String yinbiaostring) 
	{
		String sound = yinbiaostring.charAt(index) + "";
		String remoteVideoUrl = MapUtil.getVideoUrl(worddetialFile, sound);
		String video_url="";
		Log.d("wly", "hahahahah获取回来的视频网址------" + remoteVideoUrl);
		if (!"null".equals(remoteVideoUrl + "")) 
		{
			if (FileManager.isCashe(remoteVideoUrl)) 
			{
				// When the video is not cached, video_url stays "" and that empty path is what is
				// set below.
				video_url = FileUtils.getCacheDir()+ FileUtils.getNameByURL(remoteVideoUrl, ".mp4");
			}
			if (ActivityUtil.isWifiConnected(WordDetialActivity.this))
			{
				downloadVideo();
			}
			video.setVideoPath(video_url);
			video_bg.setVisibility(View.GONE);
			video_start.setVisibility(View.GONE);
			if (!video.isPlaying()) 
			{
				tv.setClickable(true);
			} 
			else
			{
				tv.setClickable(false);
				Toast.makeText(WordDetialActivity.this, "请稍后~", Toast.LENGTH_SHORT).show();
			}
			video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
			{
				@Override
				public void onPrepared(MediaPlayer mp) 
				{
					video.start();
				}
			});
			video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{

				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					video_bg.setVisibility(View.VISIBLE);
					video_start.setVisibility(View.VISIBLE);
				}
			});
		}

	}
	/**
	 * Returns a player with fayinurl as its source but not yet prepared, or null when
	 * setDataSource throws; the caller prepares and starts it.
	 */
	public  MediaPlayer createNetMp3()
	{
		MediaPlayer mp=new MediaPlayer();
		try {
			mp.setDataSource(fayinurl);
		} catch (Exception e) {
			mp = null;
		}
		return mp;
	}
	/**
	 * Sends the word with the stored token; the response is handed to mHandler instead of the UI
	 * being changed from the callback.
	 */
	private void Search(String wordString) 
	{
		KJHttp kjh = new KJHttp();
		String token = PrefShareUtil.getString(getApplicationContext(), "token",
				"");
		// 查询词作为 URL 参数时需编码
		String key = wordString;
		// If encoding fails, the raw word is sent unchanged.
		try {
			key = URLEncoder.encode(wordString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = Contacts.HOST + Contacts.searchword + "?token=" + token
				+ "&key=" + key;
		kjh.get(url, new HttpCallBack()
		{
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				try 
				{
					JSONObject object = new JSONObject(t);
					String code = object.getString("code");
					// Only code "20000" counts as success; the whole response text is posted, and
					// Init parses it again.
					if ("20000".equals(code)) 
					{
						// A response without "data" throws here and is reported through the catch
						// as message 1.
						JSONObject data = object.getJSONObject("data");
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = t;
						mHandler.sendMessage(msg);
					} 
					else 
					{
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = object.getString("msg") + "";
						mHandler.sendMessage(msg);
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}
			}

			// Network failures are also shown as message 1, which dismisses the progress dialog.
			@Override
			public void onFailure(int errorNo, String strMsg) 
			{
				super.onFailure(errorNo, strMsg);
				System.out.println();
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = strMsg;
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * For each address MapUtil passes to parseDate, starts a cache download when it is not already
	 * cached; null or cached addresses are only logged.
	 */
	private void downloadVideo()
	{
		MapUtil.parseDateByUrl(worddetialFile, new MyCallback() {

			@Override
			public void parseDate(String value)
			{
				LogUtils.e("文件信息： " + value);
				if (value != null && !FileManager.isCashe(value))
				{
					LogUtils.e("未缓存，开始下载url" + value);
					FileManager.download2Cache(value, new downloadCallback() {

						@Override
						public void success() {
						}

						@Override
						public void failure() {
						}
					});
				} else {
					LogUtils.e("音频已缓存或为空url：" + value + "\n");
				}
			}
		});
	}

	/**
	 * Message codes: 0 carries a search result, 1 an error text, 2 plays the word's mp3, and
	 * 22 plays the next symbol video. -3 shows msg.obj as a toast.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// Runs on the thread the Handler was created with, so it can touch the views and the
			// dialog.
			switch (msg.what) 
			{
			case 0:
				String json = (String) msg.obj;
				// pd was created by showSearchDialog before Search was sent.
				pd.dismiss();
				Init(json);
				break;
			case -3:
				   Toast.makeText(WordDetialActivity.this, msg.obj+"", Toast.LENGTH_SHORT).show();
					break;
			case 1:
				Toast.makeText(WordDetialActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				pd.dismiss();
				break;
			case 2:
				Log.e(TAG, "发音单词URL：" + fayinurl);
				if (!StringUtils.isEmpty(fayinurl)) 
				{
					// The previous player is released before being replaced so two players never
					// exist at once.
					if (mp != null) mp.release();
					mp = createNetMp3();
					// A null player means the source could not be set; flag goes back to 0 so the
					// word button works again.
					if (mp == null) { flag=0; break; }
					try 
					{
						// Preparation is asynchronous; playback starts in onPrepared below, not
						// here.
						mp.prepareAsync();
					} catch (IllegalStateException e1)
					{
						e1.printStackTrace();
					}
					
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
					{
                        
						@Override
						public void onCompletion(MediaPlayer mp) 
						{
							bt_world.setClickable(true);
							// Lets the next press of the word button play the mp3 again.
							flag=0;
						}
					});
					mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
					{
						
						@Override
						public void onPrepared(MediaPlayer mp)
						{
							mp.start();
						}
					});
				} 
				else
				{
					Log.e(TAG, "音标url为空................");
					flag=0;
				}
				break;
			case 22:
				// Stops the chain once every symbol has been played or skipped.
				if (index!=yinbiaolist.size()) 
				{
					VideoPlayer(all_url.get(index));
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Count of word-button presses since the last mp3 ended; 0 means none is playing.
	 */
	private int flag=0;
	/**
	 * Taps on the strip play only the tapped symbol through showVideoNew.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		for (int i = 0; i < yinbiaolist.size(); i++)
		{
			Log.e("wly", "音标音标----"+yinbiaolist.get(i));
		}
			showVideoNew(position);
	}
	/**
	 * Hides the keyboard using the word field's window token.
	 */
	private void autoHideSoft() 
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(word.getWindowToken(), 0);
	}
	/**
	 * A new dialog is made for each search; the back key can cancel it but a touch outside cannot.
	 */
	public void showSearchDialog() 
	{
		pd = new ProgressDialog(WordDetialActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		pd.setMessage("正在查询...");
		pd.show();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the mp3 player if one was ever created.
		if (mp != null) mp.release();
	}
}
