package material.com.top.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;
import material.com.base.share.ShareUtils;
import material.com.base.util.AppInfo;
import material.com.base.util.ToastUtils;
import material.com.top.R;
import material.com.top.adapter.VideoShareAdapter;
import material.com.top.model.VideoShareEntity;
import material.com.top.ui.video.HomeDetailVideoPlayer;

/**
 * Plays one highlight from the Moments tab, with the share targets below it.
 */
public class VideoActivity extends AppCompatActivity {
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_NAME = "name";
    /** Share targets: the app package of each, in the order of the list; null is the system sheet. */
    private static final String[] SHARE_PACKAGES = {"com.whatsapp", "com.facebook.katana", "com.twitter.android", null};

    public static void startVideoActivity(Context context, String path, String name) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        HomeDetailVideoPlayer player = findViewById(R.id.video_player);
        player.setUp(path, getIntent().getStringExtra(EXTRA_NAME));

        List<VideoShareEntity> shares = new ArrayList<>();
        shares.add(new VideoShareEntity(R.drawable.ic_share_whatsapp, getString(R.string.video_share_whatsapp)));
        shares.add(new VideoShareEntity(R.drawable.ic_share_facebook, getString(R.string.video_share_facebook)));
        shares.add(new VideoShareEntity(R.drawable.ic_share_twitter, getString(R.string.video_share_twitter)));
        shares.add(new VideoShareEntity(R.drawable.ic_share_more, getString(R.string.video_share_more)));
        VideoShareAdapter adapter = new VideoShareAdapter(shares, this);
        adapter.setOnItemClickListener(new VideoShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String pkg = SHARE_PACKAGES[position];
                if (pkg == null) {
                    ShareUtils.shareIntent(VideoActivity.this, ShareUtils.buildShareIntent(VideoActivity.this, new File(path)));
                } else if (!AppInfo.isInstalled(VideoActivity.this, pkg)) {
                    ToastUtils.showToast(VideoActivity.this, getString(material.com.base.R.string.app_not_install), Toast.LENGTH_SHORT);
                } else {
                    ShareUtils.shareToApp(VideoActivity.this, pkg, null, path, null);
                }
            }
        });
        RecyclerView list = findViewById(R.id.video_share_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
