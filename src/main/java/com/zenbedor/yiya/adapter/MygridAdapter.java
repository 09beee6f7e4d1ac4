/*
 * Binds a grid of soundmark strings, shows each one's stored score as an icon, and runs
 * pronunciation evaluation with the iFlytek SpeechEvaluator shared through BaseApplication. A long
 * press finds the soundmark's index, stores it in BaseApplication.index, sets the evaluator
 * parameters and starts recording. Lifting the finger stops recording. The listener then parses
 * the XML result, rounds the score, saves it through saveToSp and reports it to the caller's
 * Handler. The star panel (rl_res, iv_res, tv_res) is shown by showRes and hidden by a touch, a
 * tap, or a timer about three seconds later.
 */
package com.zenbedor.yiya.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.zenbedor.yiya.BaseApplication;
import com.zenbedor.yiya.R;
import com.zenbedor.yiya.activity.LoginActivity;
import com.zenbedor.yiya.constent.ConstentStrings;
import com.zenbedor.yiya.utils.FileUtils;
import com.zenbedor.yiya.utils.PrefShareUtil;

import java.util.Map;

public class MygridAdapter extends BaseAdapter {
    private SharedPreferences sp;
    private MediaRecorder mediaRecorder;
    private String[] strings;
    private Context context;
    private int isPage=0;
    private ImageView iv_res;
    private TextView tv_res;
    /**
     * Receives what=0 with the total score as obj after a parsed result, or what=-1 when parsing
     * returns null or the evaluator reports an error.
     */
    Handler handler;
    /**
     * Taken from the static BaseApplication.rl_res at construction, so the panel is whatever view
     * BaseApplication held at that moment.
     */
    RelativeLayout rl_res;

    private SpeechEvaluator mSpeechEvaluator;// 使用的评测对象
    /**
     * Holds the result string of the last final callback, as handed to XmlResultParser.
     */
    private String mLastResult;
    private static final String PREFER_NAME = "ise_settings";
    private static final int REQUEST_CODE_SETTINGS = 1;
    private static final String TAG = MygridAdapter.class.getSimpleName();
    private String language;
    private String category;
    private String result_level;
    public MygridAdapter(Context context, String[] strings, int isPage, ImageView iv_res, TextView tv_res,Handler handler) {
        Log.e(TAG,"========================测试======================>" + tv_res);
        this.context = context;
        this.strings = strings;
        this.isPage = isPage;
        this.iv_res = iv_res;  //图片ImageView
        this.handler = handler;
        this.tv_res = tv_res;
        rl_res = BaseApplication.rl_res;
        sp = context.getSharedPreferences(ConstentStrings.spConfig, Context.MODE_PRIVATE);

        //获取SpeechEvaluator单例对象
        mSpeechEvaluator = BaseApplication.getInstance().mSpeechEvaluator;

        // user and path are read once here; saveToSp updates the score map only when a username
        // was stored, and uses path as the file the map is written to.
        user = sp.getString("username", null);
        String dir = FileUtils.getDir(ConstentStrings.TestRes);
        path = dir + user;

    }

    @Override
    public int getCount() {
        return strings.length;
    }

    @Override
    public Object getItem(int position) {
        return strings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by all rows: set by a long press on any cell and cleared by the next ACTION_UP, which
     * tells MyClickListener that the lift ends a recording.
     */
    boolean isLongClick;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates item_test and caches its child views in the tag; a recycled row
        // reuses the cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_test,parent, false);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.test_item_img);
            viewHolder.text =  (TextView) convertView.findViewById(R.id.test_item_text);
            viewHolder.textimg =  (ImageView) convertView.findViewById(R.id.test_item_textimage);
            //上面代码缓冲控件
            convertView.setTag(viewHolder);
        }else{
            //获取缓存的控件
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //设置控件内容，部分音标用图片显示
        if (strings[position].equals("ɔ:")) {
            viewHolder.textimg.setImageResource(R.drawable.x1);
            viewHolder.textimg.setVisibility(View.VISIBLE);
            viewHolder.text.setVisibility(View.GONE);
        } else if (strings[position].equals("ɔ")) {
            viewHolder.textimg.setImageResource(R.drawable.x3);
            viewHolder.textimg.setVisibility(View.VISIBLE);
            viewHolder.text.setVisibility(View.GONE);
        } else if (strings[position].equals("ɔi")) {
            viewHolder.textimg.setImageResource(R.drawable.x2);
            viewHolder.textimg.setVisibility(View.VISIBLE);
            viewHolder.text.setVisibility(View.GONE);
        } else if (strings[position].equals("ʃ")) {
            viewHolder.textimg.setImageResource(R.drawable.x4);
            viewHolder.textimg.setVisibility(View.VISIBLE);
            viewHolder.text.setVisibility(View.GONE);
        } else if (strings[position].equals("ʒ")) {
            viewHolder.textimg.setImageResource(R.drawable.x5);
            viewHolder.textimg.setVisibility(View.VISIBLE);
            viewHolder.text.setVisibility(View.GONE);
        } else if (strings[position].equals("tʃ")) {
            viewHolder.textimg.setImageResource(R.drawable.x6);
            viewHolder.textimg.setVisibility(View.VISIBLE);
            viewHolder.text.setVisibility(View.GONE);
        } else if (strings[position].equals("dʒ")) {
            viewHolder.textimg.setImageResource(R.drawable.x7);
            viewHolder.textimg.setVisibility(View.VISIBLE);
            viewHolder.text.setVisibility(View.GONE);
        } else {
            // Every branch sets both visibilities because a recycled view may still show the image
            // or the text from the row it displayed before.
            viewHolder.text.setText(strings[position]);
            viewHolder.textimg.setVisibility(View.GONE);
            viewHolder.text.setVisibility(View.VISIBLE);
        }



        //取出历史评测分数，设置对应图片
        // Scores are kept as strings keyed by the soundmark text; a missing entry counts as 0. A
        // value that is not an integer makes parseInt throw.
        String scoreString = BaseApplication.scoreHashMap.get(strings[position]);
        int score;
        if(scoreString == null){
            score = 0;
        }else {
            score = Integer.parseInt(scoreString);
        }
        //未评测时默认为0分
        Log.e(TAG, "评测内容" + strings[position] + "历史分数： " + scoreString);
        // A score of -1 leaves the icon as it is; 0 to 5 pick test_btn1 to test_btn6, so a stored
        // "3" shows test_btn4, and any other value falls back to test_btn1.
        if(-1 != score){
            switch(score){
                case 0:
                    viewHolder.img.setImageResource(R.drawable.test_btn1);
                    break;
                case 1:
                    viewHolder.img.setImageResource(R.drawable.test_btn2);
                    break;
                case 2:
                    viewHolder.img.setImageResource(R.drawable.test_btn3);
                    break;
                case 3:
                    viewHolder.img.setImageResource(R.drawable.test_btn4);
                    break;
                case 4:
                    viewHolder.img.setImageResource(R.drawable.test_btn5);
                    break;
                case 5:
                    viewHolder.img.setImageResource(R.drawable.test_btn6);
                    break;
                default:
                    viewHolder.img.setImageResource(R.drawable.test_btn1);
                    break;
            }
        }

        //长按监听
        isLongClick = false;
        // Listeners are set on every bind because convertView may be reused for another position;
        // each closure captures the position it was bound with.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isLongClick = true;
                String soundmarkString = strings[position];
                int index = 0;
                //获取指定音标在数组中的位置
                for ( index = 0; index < BaseApplication.soundmark.length; index++) {
                    if(BaseApplication.soundmark[index].equals(soundmarkString))
                        break;
                }
                //未登录时只能评测第一个音标，其余提示登录
                if(PrefShareUtil.getString(MygridAdapter.this.context, "token", "").equals("")){
                    if(index != 0){
                    Toast.makeText(MygridAdapter.this.context, "请登录后操作", Toast.LENGTH_SHORT).show();

                        // The login screen is started from BaseApplication.currentActivity, which
                        // is then finished; returning true consumes the press so no evaluation
                        // starts.
                        Intent intent = new Intent(BaseApplication.currentActivity, LoginActivity.class);
                        BaseApplication.currentActivity.startActivity(intent);
                        BaseApplication.currentActivity.finish();

                        return true;
                    }
                }
                //将当前音标在数组中的位置存入BaseApplication
                BaseApplication.index = index;
                //获取SpeechEvaluator单例对象语音评测对象
                mSpeechEvaluator = BaseApplication.getInstance().mSpeechEvaluator;
                // The text given to the evaluator comes from BaseApplication.test at the same
                // index, so test and soundmark must match entry by entry.
                String evaText = BaseApplication.test[index];
                //开始评测
                setParams();
                mSpeechEvaluator.startEvaluating(evaText, null, mEvaluatorListener);
                Toast.makeText(MygridAdapter.this.context, "开始录音", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        //注册监听器
        convertView.setOnTouchListener(new MyClickListener());
        return convertView;
    }



    //返回结果监听评测监听器
    private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the final callback is handled; earlier partial results are ignored.
            if (isLast) {

                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());

                mLastResult = builder.toString();


                Toast.makeText(context, "评测结束，展示评测结果", Toast.LENGTH_SHORT).show();

                if (!TextUtils.isEmpty(mLastResult)) {
                    XmlResultParser resultParser = new XmlResultParser();
                    // A null parse sends what=-1 and returns before any score is saved or shown.
                    Result results = resultParser.parse(mLastResult);
                    Message msg = Message.obtain();
                    if (results != null) {
                        Log.e(TAG, "-------------------->分数为： "
                                + results.total_score + "\n" +  results + String.valueOf(context));
                        // obj carries the raw float total, not the rounded star count.
                        msg.obj = results.total_score;
                        msg.what = 0;
                    } else {
                        msg.what = -1;
                        handler.sendMessage(msg);
                        return;
                    }
                    // A total of exactly 0.0 is stored as 1. Any other total is rounded half up:
                    // 3.6 becomes (int) 4.1 = 4, and 3.4 becomes (int) 3.9 = 3.
                    if(String.valueOf(results.total_score).equals("0.0")) {
                        saveToSp(1);
                        FileUtils.saveDate(results.content, 1);
                    }else{
                        saveToSp((int) (results.total_score+0.5));
                        FileUtils.saveDate(results.content, (int) (results.total_score+0.5));
                    }
                    handler.sendMessage(msg);
                    Log.e("wly","瞌睡----results.total_score + 0.5=="+results.total_score+0.5+"-----results.content="+results.content);
                    // showRes gets the rounded value without the 0.0 rule, so a zero total reaches
                    // case 0, which shows the same one-star panel as 1.
                    showRes((int) (results.total_score+0.5));
                }
            }
        }
        @Override
        public void onError(SpeechError error) {
            // A null error only logs; a real error shows its description and sends what=-1 to the
            // caller's handler.
            if (error == null) {
                Log.e(TAG, "evaluator over");
            } else {
                Toast.makeText(context, "评测失败：" + error.getErrorDescription(), Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(-1);
            }
        }
        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            Log.e(TAG, "evaluator begin");
        }
        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Log.e(TAG, "evaluator stoped");
        }
        @Override
        public void onVolumeChanged(int volume) {
        }
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * 参数设置
     */
    private void  setParams(){
        //读取评测设置
        SharedPreferences pref = BaseApplication.getInstance().pref;
        // The preference values land in language, category and result_level. Only language and
        // category are used again, to name the audio file <external
        // storage>/msc/<language>_<category>_<seconds since epoch>.pcm, for example
        // zh_cn_read_syllable_<seconds>.pcm with the defaults.
        language = pref.getString("language", "zh_cn");
        category = pref.getString("category", "read_syllable");
        result_level = pref.getString("result_level", "complete");
        String vad_bos = pref.getString("vad_bos", "5000");
        String vad_eos = pref.getString("vad_eos", "1800");
        String speech_timeout = pref.getString("speech_timeout", "-1");

        // 设置评测语种
        mSpeechEvaluator.setParameter("language", "zh_cn");
        // 设置评测题型
        mSpeechEvaluator.setParameter("category", "read_syllable");
        // 设置文本编码
        mSpeechEvaluator.setParameter("text_encoding", "utf-8");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mSpeechEvaluator.setParameter("vad_bos", "5000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mSpeechEvaluator.setParameter("vad_eos", "1800");
        // 语音输入超时时间，即用户最多可以连续说多长时间
        mSpeechEvaluator.setParameter("speech_timeout","-1");
        // 设置结果等级
        mSpeechEvaluator.setParameter("result_level", "complete");

        // 设置音频保存路径
        mSpeechEvaluator.setParameter("ise_audio_path", Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/msc/" +language + "_" + category + "_" + System.currentTimeMillis()/1000 + ".pcm");
    }

    //延时隐藏五星评级
    Handler hideHandler = new Handler(){
        // Only what=0 is handled, and it hides the whole panel. The Handler was built with the
        // Looper of the thread that constructed the adapter, so this runs on that thread.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                rl_res.setVisibility(View.GONE);
            }
        };
    };

    /**
     * Caches the three child views of item_test so rebinding needs no findViewById.
     */
    class ViewHolder{
        private ImageView img;
        private TextView text;
        private ImageView textimg;
    }

    /**
     * Called on every touch event of a cell, so any touch hides a star panel still on screen.
     */
    public void init() {
        rl_res.setVisibility(View.GONE);
    }

    /**
     * 展现五星评级
     *
     * @param res
     */
    protected void showRes(int res) {
        // Values 0 and 1 both show one star with test_res_pic1. A value outside 0 to 5 changes no
        // view, but it still sets the tap handler and starts the hide timer.
        switch (res) {
            case 0:
                rl_res.setVisibility(View.VISIBLE);
                iv_res.setImageResource(R.drawable.test_res_pic1);
                iv_res.setVisibility(View.VISIBLE);
                tv_res.setText("你得到1星的评级");
                tv_res.setVisibility(View.VISIBLE);
                break;
            case 1:
                rl_res.setVisibility(View.VISIBLE);
                iv_res.setImageResource(R.drawable.test_res_pic1);
                iv_res.setVisibility(View.VISIBLE);
                tv_res.setText("你得到1星的评级");
                tv_res.setVisibility(View.VISIBLE);
                break;
            case 2:
                rl_res.setVisibility(View.VISIBLE);
                iv_res.setImageResource(R.drawable.test_res_pic2);
                iv_res.setVisibility(View.VISIBLE);
                tv_res.setText("你得到2星的评级");
                tv_res.setVisibility(View.VISIBLE);
                break;
            case 3:
                rl_res.setVisibility(View.VISIBLE);
                iv_res.setImageResource(R.drawable.test_res_pic3);
                iv_res.setVisibility(View.VISIBLE);
                tv_res.setText("你得到3星的评级");
                tv_res.setVisibility(View.VISIBLE);
                break;
            case 4:
                rl_res.setVisibility(View.VISIBLE);
                iv_res.setImageResource(R.drawable.test_res_pic4);
                iv_res.setVisibility(View.VISIBLE);
                tv_res.setText("你得到4星的评级");
                tv_res.setVisibility(View.VISIBLE);

                break;
            case 5:
                rl_res.setVisibility(View.VISIBLE);
                iv_res.setImageResource(R.drawable.test_res_pic5);
                iv_res.setVisibility(View.VISIBLE);
                tv_res.setText("你得到5星的评级");
                tv_res.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
        // Tapping the star image hides the image, the text and the panel together.
        iv_res.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_res.setVisibility(View.GONE);
                tv_res.setVisibility(View.GONE);
                rl_res.setVisibility(View.GONE);

            }
        });
        // Sleeps off the UI thread, then posts to hideHandler so the panel is hidden on its own
        // thread about 3 seconds later.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                hideHandler.sendEmptyMessage(0);
            }
        }).start();
    }


    //设置监听器
    class MyClickListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            init();
            // Without a prior long press, touch events only hide the panel and are passed on.
            if(isLongClick){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        //用户手指抬起
                        isLongClick  = false;
                        // Stopping the evaluator ends the recording; the result then arrives
                        // through mEvaluatorListener.
                        mSpeechEvaluator.stopEvaluating();
                        //隐藏评级结果
                        if(iv_res!= null){
                            rl_res.setVisibility(View.GONE);
                        }
                        //已登录时提示正在评测
                        if(!PrefShareUtil.getString(MygridAdapter.this.context,"token","").equals("")){
                            Toast.makeText(context, "录音结束，正在评测结果 ... ...", Toast.LENGTH_SHORT).show();
                        }

                        break;

                    default:
                        break;
                }
            }

            // Returning false leaves the event unconsumed, so the view's own long-click detection
            // keeps working.
            return false;
        }

    }

    String user;
    String path;
    Map<String, String> map;
    /**
     * Records score i for the soundmark at BaseApplication.index, which must still hold the index
     * stored by the long press that started this evaluation. With a username, the shared score map
     * is updated and, when a token exists, it is written to path. The score is always also saved
     * as an int in the config SharedPreferences.
     */
    protected void saveToSp(int i) {

        Log.e(TAG, "===========================================> \n音标："
                + BaseApplication.soundmark[BaseApplication.index] + "分数： " + i);
        // map is the same object as BaseApplication.scoreHashMap, so the new score is what getView
        // reads on the next bind.
        map = BaseApplication.scoreHashMap;

        Log.e(TAG, ">>>>>>>>>>>>>>>>当前用户为>>>>>>>>>>>>>>>>>>>>>>" + user);
        if(user != null){
            //将到达等级的分数添存入map缓存
            map.put(BaseApplication.soundmark[BaseApplication.index], String.valueOf(i));
            BaseApplication.scoreHashMap.put(BaseApplication.soundmark[BaseApplication.index], String.valueOf(i));
            Log.e(TAG, "评测结果为： 音标------------》 " + BaseApplication.soundmark[BaseApplication.index] + "\n"
                    + "得分为： " + BaseApplication.scoreHashMap.get(BaseApplication.soundmark[BaseApplication.index]) );
            Log.e(TAG, "评测历史缓存路径为： " +  path);

            if(!PrefShareUtil.getString(context, "token", "").equals("")){
                //将map写入到文件存储起来
                FileUtils.writeMap(path, map, false, user);
            }

        }

        SharedPreferences.Editor editor = sp.edit();
        //将到达等级的分数存入xml，soundmark[index]为key，i为value
        editor.putInt(BaseApplication.soundmark[BaseApplication.index], i);
        // commit writes the preference synchronously before returning.
        editor.commit();
    }
}
