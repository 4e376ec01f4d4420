/*
 * Queues a fixed set of sample capture records with UploadService when the screen is created, to
 * exercise each action and data type the service accepts. onCreate gets the database singleton,
 * then calls startUploads and shows its return value in the text view. startUploads sends map
 * records singly and as a pair, a radar record, and, through main-thread Handler delays, a later
 * add and a final upload-only request. The service handles its intents one at a time and in order,
 * so records stored by earlier intents can be found when later ones are stored.
 */
package com.garsario.capture_uploader.demo;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.garsario.capture_uploader.R;
import com.garsario.capture_uploader.database.UploaderDatabase;
import com.garsario.capture_uploader.database.entity.MapData;
import com.garsario.capture_uploader.database.entity.RadarData;
import com.garsario.capture_uploader.service.UploadService;

public class DemoActivity extends AppCompatActivity {
    public static final String TAG = DemoActivity.class.getSimpleName();
    UploaderDatabase database;
    TextView resultView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        database = UploaderDatabase.getInstance(this);
        resultView = findViewById(R.id.textView);

        // startUploads runs on the main thread and returns right after sending its intents and
        // posting its delayed tasks; no upload outcome comes back through this call.
        resultView.setText(startUploads());
    }

    private String startUploads() {
        StringBuilder resultString  = new StringBuilder();
        Log.e(TAG, "start upload mapData");
        final MapData mapData = new MapData.Builder()
                .withGid("100")
                .withWidth("1920")
                .withHeight("1080")
                .withDensity("360")
                .withScreenOrientation("90")
                .withLocalPath("/SDCard/123.png")
                .withRelativeLocalPath("/SDCard/456.png")
                .withType(1).build();
        // ACTION_ADD_UPLOAD stores the record and then starts an upload pass in the service. Its
        // relative path points at the next record's local path, so the two can link once both are
        // stored.
        UploadService.enqueueMapData(DemoActivity.this, UploadService.ACTION_ADD_UPLOAD, mapData);
        Log.e(TAG, "start add mapData1");

        // This record mirrors the first, with local and relative paths swapped. When the service
        // stores it, the lookup by its relative path '/SDCard/123.png' can match the row stored by
        // the previous intent, and as type 2 it takes that row's map package.
        final MapData mapData1 = new MapData.Builder()
                .withGid("100")
                .withWidth("1920")
                .withHeight("1080")
                .withDensity("360")
                .withScreenOrientation("90")
                .withLocalPath("/SDCard/456.png")
                .withRelativeLocalPath("/SDCard/123.png")
                .withType(2).build();
        UploadService.enqueueMapData(DemoActivity.this, UploadService.ACTION_ADD_UPLOAD, mapData1);

        // Sends both records again in one intent with ACTION_ADD_ONLY. The service cross-links
        // them itself (paths, ids and, since the first is type 1, leftX) and stores two more rows
        // without uploading.
        UploadService.enqueueMapDataPair(DemoActivity.this, UploadService.ACTION_ADD_ONLY, mapData, mapData1);

        // This Handler is built on the main thread, so both delayed runnables run on its looper 12
        // and 20 seconds later, after every intent below has already been sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "start upload mapData2");
                // Type 1 with leftX 1910. Its relative path '/SDCard/123.png' lets the service
                // copy leftX from a stored row with that local path.
                MapData mapData = new MapData.Builder()
                        .withGid("100")
                        .withWidth("1920")
                        .withHeight("1080")
                        .withDensity("360")
                        .withScreenOrientation("90")
                        .withLocalPath("/SDCard/456.png")
                        .withRelativeLocalPath("/SDCard/123.png")
                        .withType(1).withRelativeLeftX("1000").withLeftX("1910").build();
                UploadService.enqueueMapData(DemoActivity.this, UploadService.ACTION_ADD_ONLY, mapData);
            }
        }, 12000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "start upload handler");
                // ACTION_UPLOAD_HANDLER reads no record from the intent, so null is passed here.
                // It only runs the service's upload pass over queued items.
                UploadService.enqueueMapData(DemoActivity.this, UploadService.ACTION_UPLOAD_HANDLER, null);
            }

        }, 20000);

        // Radar records are stored through their own DAO. Added with ACTION_ADD_ONLY, they wait
        // for a later upload pass.
        UploadService.enqueueRadarData(DemoActivity.this, UploadService.ACTION_ADD_ONLY, new RadarData.Builder()
                .withPkg("com.pubg.ig")
                .withPkgVer("1.1.1")
                .withWidth("100")
                .withHeight("2000")
                .withDensity("1")
                .withScreenOrientation("90")
                .withRingX("圆环中心坐标x")
                .withRingY("圆环心中坐标y")
                .withRingLength("圆环长度")
                .withLocalPath("/sdcard/123.jpg").build());

        // Type 3 is not one of the linked types 1, 2, 5 or 6, so the service stores it without any
        // relative-path lookup.
        UploadService.enqueueMapData(DemoActivity.this, UploadService.ACTION_ADD_ONLY,
        new MapData.Builder()
        .withGid("100")
        .withWidth("1920")
        .withHeight("1080")
        .withDensity("360")
        .withScreenOrientation("90")
        .withLocalPath("/SDCard/123.png")
        .withMapPackageId("检测到的是什么，具体和张三确认字段")
        .withType(3)
        .build());

        // 传过来的mapData 是领域事件数据
        UploadService.enqueueMapData(DemoActivity.this, UploadService.ACTION_ADD_ONLY,
        new MapData.Builder()
        .withGid("100")
        .withWidth("1920")
        .withHeight("1080")
        .withDensity("360")
        .withScreenOrientation("90")
        .withLocalPath("/SDCard/123.png")
        .withType(0)
        .withTag("event_click_***")
        .build());

        return resultString.toString();
    }
}
