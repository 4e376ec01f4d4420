package material.com.top.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import material.com.base.share.ShareUtils;
import material.com.top.R;

/**
 * Share-to-unlock dialog. The Facebook tile carries the share link as its tag, for the caller to
 * share; the other tile shares the same link through the system share sheet. Either tap is handed
 * to the caller's listener, which dismisses the dialog and unlocks.
 */
public class GameDialog extends Dialog implements View.OnClickListener {
    private static final String SHARE_LINK = "https://links.example/?link=%s";
    private static final String STORE_LINK =
            "https://play.google.com/store/apps/details?id%%3Dcom.example.booster%%26cid%%3D%s%%26platform%%3D%s";

    private final View.OnClickListener listener;
    private String placement;
    private String sourceId;
    private String gameName;
    private String packageName;

    public GameDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game);
        TextView title = findViewById(R.id.tv_game_dialog_title);
        title.setText(getContext().getString(R.string.share_dialog_title, gameLabel()));
        View facebook = findViewById(R.id.rl_facebook);
        facebook.setTag(shareLink("facebook"));
        facebook.setOnClickListener(this);
        findViewById(R.id.rl_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_more) {
            ShareUtils.shareText(getContext(), shareLink("others"));
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }

    private String shareLink(String platform) {
        String cid = sourceId != null ? sourceId : placement;
        return String.format(SHARE_LINK, String.format(STORE_LINK, cid, platform));
    }

    /**
     * The installed app's label for the game's package, else the name as given.
     */
    private String gameLabel() {
        String name = packageName != null ? packageName : gameName;
        if (name == null) {
            return "";
        }
        try {
            PackageManager pm = getContext().getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(name, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return gameName != null ? gameName : name;
        }
    }
}
