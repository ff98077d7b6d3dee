/*
 * Shows and stores the recording settings of a camera app: a timer start and end time, a timer
 * on/off switch, a quality level, a frame rate, the saving location and the front or back camera.
 * It also shows the free space of internal and SD storage and has buttons that empty the movie
 * folders. onCreate reads three SharedPreferences files ("DATA" for the camera, "sDATA1" for the
 * timer and saving location, "sDATA2" for quality and frame rate), checks the matching controls
 * and attaches listeners that mostly just update fields. Only the timer switch writes to storage
 * at once; every other choice stays in fields until the Back key is pressed, when dispatchKeyEvent
 * writes all three files and opens MainActivity.
 */
package com.garratra.unnoticedvideocam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Settings screen whose fields hold the working copy of the settings between onCreate and the Back
 * key.
 */
public class SettingActivity extends AppCompatActivity {

    private TextView privacyPolicyText;
    private TextView mTextView;
    private NumberPicker numPicker0;
    private NumberPicker numPicker1;
    private NumberPicker numPicker2;
    private NumberPicker numPicker3;
    private NumberPicker numPicker4;
    private NumberPicker numPicker5;
    private NumberPicker numPicker6;
    private NumberPicker numPicker7;
    private Button fclearButton1, fclearButton2;
    private TextView pickerTextView, pickerTextView2, strageText1, strageText2, textCapa;
    /**
     * Picker values captured on Back: index 0 is the start hour, 1 the start minute, 2 the end
     * hour and 3 the end minute.
     */
    private Integer[] figures = new Integer[8];
    int Time = 0;
    int inputSet = 0;
    /**
     * Starts as the stored quality value, but after the quality listener runs it holds the radio
     * label (50 to 100) instead; rquolityNum is the value that gets saved.
     */
    int quolityNum = 3000000;
    int inputTime = 0;
    /**
     * 1 when the timer switch is on and 0 when it is off; mirrors key "stimerSwitch" in "sDATA1".
     */
    int timerSwitch = 0;
    /**
     * Camera choice saved as "sfocamera": 0 for the ocamera button, otherwise the ID found for the
     * front camera.
     */
    int focamera;
    String picQuality;

    /**
     * Saving location saved as "shozonSaki": 0 for the smartphone, 1 for the SD card.
     */
    private int hozonSaki = 0;
    private int hozonDelete = 0;
    private int fRate;
    /**
     * Label text of the checked saving-location button; it is turned into hozonSaki only when Back
     * is pressed.
     */
    private String hozonNum;

    /**
     * Stays -1 unless the camera scan in onCreate finds a camera with that facing.
     */
    int backCameraId = -1;
    int frontCameraId = -1;

    String streSize;//端末の未使用容量
    String nStrageAki;
    String sdStrageAki;

    File[] Dirs;
    File[] Dirs2;
    String pathSD2;//sdカードのパス
    String pathSD;//sdカードのパス

    /**
     * Quality in its stored form (500000 to 5000000), written as "squolityNum".
     */
    int rquolityNum;

    /**
     * Evaluated once when the class is loaded, so it is an application-wide context rather than
     * this activity; it is used for the storage directory lookup and the MediaStore delete.
     */
    static Context context = MyApplication.getInstance().getApplicationContext();
    /**
     * Free bytes measured in onCreate; sdfreeByteSize stays 0 when no SD card path is usable.
     */
    long nfreeByteSize = 0;
    long sdfreeByteSize = 0;

    //タイマー設定用変数
    int hTime;
    int mTime;
    int shTime;
    int smTime;
    int sTiming;
    int stNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
////////////////////////////////////////////////
//プライバシーポリシーボタン
/////////////////////////////////////////////////////
        privacyPolicyText = findViewById(R.id.textp);
        // The link movement method lets taps on the anchor built below open the link; without it
        // the text is shown but does not react.
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtmlメソッドを使用してtextviewに文章をURL付きで表示させる
        Spanned result = Html.fromHtml("<a href=\"http://app-maker.example/privacy-policy/\">" + getResources().getString(R.string.coverAPP) + "</a>" );
        // テキストを設定する
        privacyPolicyText.setText(result);

////////////////////////////////////////////////
//カメラの種類を特定
/////////////////////////////////////////////////////
        // カメラ台数取得
        int numberOfCameras = Camera.getNumberOfCameras();
        // 背面カメラと内側カメラのIDを取得
        Camera.CameraInfo info = new Camera.CameraInfo();
        // If several cameras face the same way, the last one in index order wins, e.g. back
        // cameras 0 and 2 leave backCameraId = 2.
        for (int i=0; i<numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                frontCameraId = i;
            }
        }
////////////////////////////////////////////////
        //本体ストレージの容量
/////////////////////////////////////////////////////
        File nDirs = Environment.getExternalStorageDirectory();
        String path = nDirs.getAbsolutePath();
        StatFs statFs = new StatFs(path);
        // Casting to long before multiplying keeps the product from overflowing int: 4096-byte
        // blocks times 1,048,576 free blocks is 4,294,967,296 bytes, past the int limit, and
        // dividing by 1024*1024 then shows "4096" MB.
        nfreeByteSize = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        nStrageAki = String.valueOf(nfreeByteSize / (1024 * 1024));
        nStrageAki = getResources().getString(R.string.nstrage2) + nStrageAki +  "MB";

////////////////////////////////////////////////
        //SDカードの容量
/////////////////////////////////////////////////////
        Dirs2 = ContextCompat.getExternalFilesDirs(getApplicationContext(), null);

        Dirs = ContextCompat.getExternalFilesDirs(context, null);

        //SDカードがある場合は空き容量を調べる
        if(Dirs.length > 1) {
            pathSD2 = String.valueOf(Dirs[1]);



            // An unavailable volume can appear as a null entry, which String.valueOf turns into
            // "null"; requiring "Android" in the path skips such entries and shows the label with
            // no size.
            if (pathSD2.contains("Android")){
                StatFs sdstatFs = new StatFs(pathSD2);
                sdfreeByteSize = (long) sdstatFs.getBlockSize() * sdstatFs.getAvailableBlocks();
                sdStrageAki = String.valueOf(sdfreeByteSize / (1024 * 1024));
                sdStrageAki = getResources().getString(R.string.sdstrage2) + sdStrageAki +  "MB";
            }else{
                sdStrageAki = getResources().getString(R.string.sdstrage2);
            }
        } else{
            sdStrageAki = getResources().getString(R.string.sdstrage2);
        }

////////////////////////////////////////////////
//各文章のIDを宣言
/////////////////////////////////////////////////////

        pickerTextView = findViewById(R.id.pickerTextView);
        pickerTextView2 = findViewById(R.id.pickerTextView2);
        strageText1 = findViewById(R.id.strageText1);
        strageText2 = findViewById(R.id.strageText2);
        textCapa = findViewById(R.id.textCapa);
        strageText1.setText(nStrageAki);
        strageText2.setText(sdStrageAki);

////////////////////////////////////////////////
//Picker、switchなどの宣言
/////////////////////////////////////////////////////

        numPicker0 = findViewById(R.id.numPicker0);
        numPicker1 = findViewById(R.id.numPicker1);
        numPicker2 = findViewById(R.id.numPicker2);
        numPicker3 = findViewById(R.id.numPicker3);
        fclearButton1=findViewById(R.id.fclearButton1);
        fclearButton2=findViewById(R.id.fclearButton2);

////////////////////////////////////////////////
//画面の解像度を取得
/////////////////////////////////////////////////////

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int hWidth = metrics.widthPixels;
        int hHeight = metrics.heightPixels;

////////////////////////////////////////////////
//各部品のIDを関数に代入
/////////////////////////////////////////////////////

        CompoundButton aSwitch = findViewById(R.id.switchButton);
        RadioGroup rg1 = findViewById(R.id.radiogroup);
        RadioGroup rg2 = findViewById(R.id.radiogroup2);
        RadioGroup rg3 = findViewById(R.id.radiogroup3);
        RadioGroup rg7 = findViewById(R.id.radiogroup7);
////////////////////////////////////////////////
//保存されているカメラ設定の読み出し
/////////////////////////////////////////////////////
        SharedPreferences datasave3 = getSharedPreferences( "DATA", Context.MODE_PRIVATE);
        // Only a stored 0 selects the ocamera button; any other value, including -1, checks
        // fcamera.
        focamera = datasave3.getInt("sfocamera", 0);
        if(focamera == 0) {
            rg7.check(R.id.ocamera);//カメラ設定のチェックインデックスを行う
        }else{
            rg7.check(R.id.fcamera);
        }

////////////////////////////////////////////////
//保存されている設定の読み出し
/////////////////////////////////////////////////////

        SharedPreferences datasave = getSharedPreferences( "sDATA1", Context.MODE_PRIVATE);

        // Becomes 1 after the first Back press and is never reset here, so from then on the saved
        // times are shown and loaded into the pickers.
        inputTime = datasave.getInt("sinputTime", 0);//inputTimeは一度設定したら、上書きするまで消えない
        timerSwitch = datasave.getInt("stimerSwitch", 0);
        hozonSaki = datasave.getInt("shozonSaki", 0);
        // hozonNum also gets the localized label here, so it holds a value for the Back handler
        // even if the user never touches this group.
        if(hozonSaki == 0) {
            hozonNum = getResources().getString(R.string.smapho);
            rg2.check(R.id.insave);//ファイル保存先のチェックインデックスを行う
        }else{
            hozonNum = getResources().getString(R.string.sdcard);
            rg2.check(R.id.outsave);
        }

////////////////////////////////////////////////
//Pickerの値を表示（設定がある場合）
/////////////////////////////////////////////////////

        if(inputTime != 0) {//もし設定が済んでいるなら、保存された時刻を表示する
            hTime = datasave.getInt("shTime", 0);
            mTime = datasave.getInt("smTime", 0);
            shTime = datasave.getInt("sshTime", 0);
            smTime = datasave.getInt("ssmTime", 0);
            // %02d pads the minutes to two digits, so hour 7 and minute 5 show as 7:05.
            pickerTextView.setText(getResources().getString(R.string.startl) + "  " + hTime + ":" + String.format("%02d", mTime));
            pickerTextView2.setText(getResources().getString(R.string.endl) + "  " + shTime + ":" + String.format("%02d", smTime));
        }
////////////////////////////////////////////////
//Switchの初期値を決める（設定がある場合）
/////////////////////////////////////////////////////

        if(timerSwitch == 1){//もし設定が済んでいるなら、スイッチをONにする
            // The state is restored before the listener is attached below, so restoring it does
            // not trigger a write.
            aSwitch.setChecked(true);
        } else {//デフォルトはOFF
            aSwitch.setChecked(false);
        }

        // Unlike the other controls, the switch saves to "sDATA1" as soon as it changes; apply()
        // writes in the background.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences datasave = getSharedPreferences( "sDATA1", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = datasave.edit();

                if (isChecked) {
                    timerSwitch = 1;
                }
                else {
                    timerSwitch = 0;
                }

                editor.putInt("stimerSwitch", timerSwitch);
                editor.apply();//設定を保存
            }
        });

////////////////////////////////////////////////
//保存されている設定の読み出し
/////////////////////////////////////////////////////

        SharedPreferences datasave2 = getSharedPreferences( "sDATA2", Context.MODE_PRIVATE);

        // A missing key reads as 0 and is replaced by 3000000, which checks picQuality80; a stored
        // value outside the six cases leaves rg1 unchecked and textCapa unchanged.
        quolityNum = datasave2.getInt("squolityNum",  0);
        fRate = datasave2.getInt("sfRate",  0);
        if(quolityNum == 0){
            quolityNum = 3000000;
        }
        // rquolityNum starts from the stored value, so pressing Back without touching rg1 saves
        // the same quality again.
        rquolityNum = quolityNum;
        // These check() calls run before rg1's listener is attached, so they set the button and
        // text without going through the listener.
        switch (quolityNum){
            case 500000:
                rg1.check(R.id.picQuality50);//文字数に合わせてTEXT変更
                textCapa.setText(getResources().getString(R.string.msizeTxt50a) + "　" + getResources().getString(R.string.msizeTxt1m) + "　　" + getResources().getString(R.string.msizeTxt50b));
                break;
            case 1000000:
                rg1.check(R.id.picQuality60);//文字数に合わせてTEXTを変更
                textCapa.setText(getResources().getString(R.string.msizeTxt60a) + "　" + getResources().getString(R.string.msizeTxt1m) + "　　" + getResources().getString(R.string.msizeTxt60b));
                break;
            case 2000000:
                rg1.check(R.id.picQuality70);
                textCapa.setText(getResources().getString(R.string.msizeTxt70a) + "　" + getResources().getString(R.string.msizeTxt1m) + "　　" + getResources().getString(R.string.msizeTxt70b));
                break;
            case 3000000:
                rg1.check(R.id.picQuality80);
                textCapa.setText(getResources().getString(R.string.msizeTxt80a) + "　" + getResources().getString(R.string.msizeTxt1m) + "　　" + getResources().getString(R.string.msizeTxt80b));
                break;
            case 4000000:
                rg1.check(R.id.picQuality90);
                textCapa.setText(getResources().getString(R.string.msizeTxt90a) + "　" + getResources().getString(R.string.msizeTxt1m) + "　　" + getResources().getString(R.string.msizeTxt90b));
                break;
            case 5000000:
                rg1.check(R.id.picQuality100);
                textCapa.setText(getResources().getString(R.string.msizeTxt100a) + "　" + getResources().getString(R.string.msizeTxt1m) + "　　" + getResources().getString(R.string.msizeTxt100b));
                break;
        }

        // Same default rule as quality: 0 means unset and becomes 30, and an unknown stored rate
        // leaves rg3 unchecked.
        if(fRate == 0){
            fRate = 30;
        }
        switch (fRate){
            case 10:
                rg3.check(R.id.fps10);
                break;
            case 15:
                rg3.check(R.id.fps15);
                break;
            case 20:
                rg3.check(R.id.fps20);
                break;
            case 30:
                rg3.check(R.id.fps30);
                break;
            case 60:
                rg3.check(R.id.fps60);
                break;
        }




        // ラジオグループからクリックされているラジオボタンを取得
////////////////////////////////////////////////
//画質設定が選択された場合の制御
/////////////////////////////////////////////////////

        RadioButton radioButton1 = findViewById(rg1.getCheckedRadioButtonId());
        // ラジオグループチェック変更リスナー

        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton = findViewById(checkedId);// ラジオボタン取得
                CharSequence txt = radioButton.getText();// ラジオボタンの文字を取得

                // The button text itself is the number, so each label must be a plain integer;
                // "80" gives quolityNum 80, and a non-numeric label would throw
                // NumberFormatException.
                quolityNum = Integer.parseInt(String.valueOf(txt));

                // Maps each label to its stored form: 50 gives 500000, 60 gives 1000000, then
                // 1000000 more per step up to 100, which gives 5000000. Any other label leaves
                // rquolityNum unchanged.
                switch (quolityNum){
                    case 50:
                        rquolityNum = 500000;
                        textCapa.setText(getResources().getString(R.string.msizeTxt50a) + "　" + getResources().getString(R.string.msizeTxt1m) + "　　" + getResources().getString(R.string.msizeTxt50b));
                        break;
                    case 60:
                        rquolityNum = 1000000;
                        textCapa.setText(getResources().getString(R.string.msizeTxt60a) + "　" + getResources().getString(R.string.msizeTxt1m) + "　　" + getResources().getString(R.string.msizeTxt60b));
                        break;
                    case 70:
                        rquolityNum = 2000000;
                        textCapa.setText(getResources().getString(R.string.msizeTxt70a) + "　" + getResources().getString(R.string.msizeTxt1m) + "　　" + getResources().getString(R.string.msizeTxt70b));
                        break;
                    case 80:
                        rquolityNum = 3000000;
                        textCapa.setText(getResources().getString(R.string.msizeTxt80a) + "　" + getResources().getString(R.string.msizeTxt1m) + "　　" + getResources().getString(R.string.msizeTxt80b));
                        break;
                    case 90:
                        rquolityNum = 4000000;
                        textCapa.setText(getResources().getString(R.string.msizeTxt90a) + "　" + getResources().getString(R.string.msizeTxt1m) + "　　" + getResources().getString(R.string.msizeTxt90b));
                        break;
                    case 100:
                        rquolityNum = 5000000;
                        textCapa.setText(getResources().getString(R.string.msizeTxt100a) + "　" + getResources().getString(R.string.msizeTxt1m) + "　　" + getResources().getString(R.string.msizeTxt100b));
                        break;
                }
            }
        });

////////////////////////////////////////////////
//ファイル保存先が選択された場合の制御
/////////////////////////////////////////////////////

        RadioButton radioButton2 = findViewById(rg2.getCheckedRadioButtonId());
        // ラジオグループチェック変更リスナー

        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton = findViewById(checkedId);// ラジオボタン取得
                CharSequence txt = radioButton.getText();// ラジオボタンの文字を取得
                // Only the text is kept here; the switch in dispatchKeyEvent turns it into
                // hozonSaki.
                hozonNum = String.valueOf(txt);

            }
        });

////////////////////////////////////////////////
//動画のfpsが選択された場合の制御
/////////////////////////////////////////////////////

        RadioButton radioButton3 = findViewById(rg3.getCheckedRadioButtonId());
        // ラジオグループチェック変更リスナー

        rg3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton = findViewById(checkedId);// ラジオボタン取得
                CharSequence txt = radioButton.getText();// ラジオボタンの文字を取得
                // The label is parsed as the frame rate, e.g. "15" gives 15; it is saved as
                // "sfRate" only on Back.
                fRate = Integer.valueOf(String.valueOf(txt));
            }
        });

////////////////////////////////////////////////
//動画削除が押された場合の制御
////////////////////////////////////////////////

        final AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

        alertDialog1.setTitle(getResources().getString(R.string.smtdialog));
        alertDialog1.setMessage(getResources().getString(R.string.smmdialog));


        alertDialog1.setNegativeButton("Cancel",null);
        alertDialog1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("AlertDialog", "Positive which :" + which);
                // Removes the folder and everything in it from primary external storage.
                delete(new File(Environment.getExternalStorageDirectory().getPath() + "/INTempMovies/"));// /INTempMovies/以下のファイルをすべて削除
                // /sdcard/INTempMovies/以下のMediaStoreに登録されたファイルをすべて削除
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data like ?", new String[]{Environment.getExternalStorageDirectory().getPath() + "/INTempMovies/%"});

                // Starting a fresh SettingActivity reruns onCreate, which measures free space
                // again and shows the new size.
                Intent i = new Intent(getApplication(), SettingActivity.class);
                startActivity(i);

            }

        });

        fclearButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // show() builds and shows a new dialog from the builder, so the dialog can be
                // opened again after it is dismissed.
                alertDialog1.create();// 表示
                alertDialog1.show();// 表示

            }
        });
////////////////////////////////////////////////
//SD動画削除が押された場合の制御
////////////////////////////////////////////////

        final AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

        alertDialog2.setTitle(getResources().getString(R.string.sdtdialog));
        alertDialog2.setMessage(getResources().getString(R.string.sdmdialog));


        alertDialog2.setNegativeButton("Cancel",null);
        alertDialog2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("AlertDialog", "Positive which :" + which);

                //SDカードストレージ関連
                if(Dirs.length > 1) {
                    pathSD = String.valueOf(Dirs[1]);

                    if (pathSD.contains("Android")){

                        // Only the folder on the card is removed; unlike the internal delete, no
                        // MediaStore rows are removed here.
                        delete(new File(pathSD + "/SDTempMovies/"));// /SDTempMovies/以下のファイルをすべて削除

                        Intent i2 = new Intent(getApplication(), SettingActivity.class);
                        startActivity(i2);

                    } else{
                        // Reached when the second entry has no usable path.
                        Toast.makeText(SettingActivity.this, R.string.sdinfo, Toast.LENGTH_SHORT).show();//SDカードが挿入されてないとき
                    }
                } else{
                    // Reached when there is no second storage directory at all.
                    Toast.makeText(SettingActivity.this, R.string.sdinfo, Toast.LENGTH_SHORT).show();//SDカードが挿入されてないとき
                }


            }

        });

        fclearButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog2.create();// 表示
                alertDialog2.show();// 表示

            }
        });
////////////////////////////////////////////////
//上限・下限の設定
/////////////////////////////////////////////////////

        numPicker0.setMaxValue(23);
        numPicker0.setMinValue(0);
            // Until a time has been saved, the pickers keep their initial value.
            if(inputTime != 0) {
                numPicker0.setValue(hTime);
            }
        numPicker1.setMaxValue(59);
        numPicker1.setMinValue(0);
        if(inputTime != 0) {
            numPicker1.setValue(mTime);
        }
        numPicker2.setMaxValue(23);
        numPicker2.setMinValue(0);
        if(inputTime != 0) {
            numPicker2.setValue(shTime);
        }
        numPicker3.setMaxValue(59);
        numPicker3.setMinValue(0);
        if(inputTime != 0) {
            numPicker3.setValue(smTime);
        }

    }

    ////////////////////////////////////////////////
////カメラが選択されたときの処理
////////////////////////////////////////////////

    public void onClick5(View view) {
        //カメラの指定
        RadioButton radioButton = (RadioButton) view;
        boolean isChecked = radioButton.isChecked();
        // The view must be a RadioButton or the cast above throws ClassCastException. fcamera
        // stores the front camera ID, which stays -1 on a device without a front camera; ocamera
        // stores 0.
        switch (view.getId()) {
            case R.id.fcamera:
                focamera = frontCameraId;
                break;
            case R.id.ocamera:
                focamera = 0;
                break;
        }
    }

    ////////////////////////////////////////////////
//ストレージ容量を調べる関数１
////////////////////////////////////////////////
    public static long getAvailableSize(String path) {
        // Returns -1 for a null path; otherwise returns free bytes as block size times available
        // blocks, computed in long as in onCreate.
        if (path == null)
            return -1;
        StatFs stat = new StatFs(path);
        return (long) stat.getBlockSize() * stat.getAvailableBlocks();
    }

    ////////////////////////////////////////////////
//フォルダ以下のファイルを削除する関数
////////////////////////////////////////////////
    private static void delete(File path) {
        // A missing path is a no-op. Directories are emptied depth-first before being deleted,
        // because File.delete only removes empty directories. Failed deletions, and folders that
        // can't be listed, are ignored.
        if(!path.exists()) {
            return;
        }
        if (path.isFile()) {
            path.delete();
        } else if(path.isDirectory()) {
            File[] files = path.listFiles();
            for(int i = 0; files != null && i < files.length; i++) {
                //再帰的に削除
                delete(files[i]);
            }
            path.delete();
        }
    }
////////////////////////////////////////////////
//端末の戻るボタンが押された場合の処理
////////////////////////////////////////////////
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acting only on ACTION_DOWN keeps the settings from being saved twice, once for the press
        // and once for the release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            figures[0] = numPicker0.getValue();
            figures[1] = numPicker1.getValue();
            figures[2] = numPicker2.getValue();
            figures[3] = numPicker3.getValue();
            // Refreshes the labels from the pickers, e.g. values 21 and 5 show the start as 21:05.
            pickerTextView.setText(getResources().getString(R.string.startl) + figures[0] + ":" + String.format("%02d", figures[1]));
            pickerTextView2.setText(getResources().getString(R.string.endl) + figures[2] + ":" + String.format("%02d", figures[3]));

            //ラジオボタンで変数指定
            switch (hozonNum) {
                case "Smartphone":
                case "スマートフォン":
                    hozonSaki = 0;
                    break;
                case "SD card":
                case "SDカード":
                    hozonSaki = 1;
                    break;
                default:
                    break;
            }

            //戻るボタンを押したときに設定の保存
            //ここに一度使ったtimeが保存される（inputTimeは一度保存するとなくならないフラグ）
            SharedPreferences datasave = getSharedPreferences( "sDATA1", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = datasave.edit();
            // Marks the time as set, so the next onCreate loads the saved times into the pickers.
            editor.putInt("sinputTime", 1);
            editor.putInt("shozonSaki", hozonSaki);
            editor.putInt("shTime", figures[0]);
            editor.putInt("smTime", figures[1]);
            editor.putInt("sshTime", figures[2]);
            editor.putInt("ssmTime", figures[3]);
            editor.apply();//設定を保存

            // inputSet is written to "sDATA2" as a flag that the settings have been saved at least
            // once.
            inputSet = 1;

            SharedPreferences datasave2 = getSharedPreferences( "sDATA2", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = datasave2.edit();
            editor2.putInt("sinputSet", inputSet);
            // Saves rquolityNum, the stored form, and not quolityNum, which may hold a label
            // value.
            editor2.putInt("squolityNum", rquolityNum);
            editor2.putInt("sfRate", fRate);

            editor2.apply();

            SharedPreferences datasave3 = getSharedPreferences( "DATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor3 = datasave3.edit();
            editor3.putInt("sfocamera", focamera);
            editor3.apply();

            Intent intent = getIntent();
            Intent i = new Intent(getApplication(), MainActivity.class);
            // MainActivity opens after the three apply() calls; apply() updates the in-memory
            // preferences at once, so reads in the same process see the new values.
            startActivity(i);


        }
        // The event is still passed on, so the default Back handling runs as well.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 他のActivityに遷移した際に呼ばれる
     */
    @Override
    public void onUserLeaveHint(){

        //この画面を破棄
        finish();

    }
}
