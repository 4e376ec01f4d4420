/*
 * Loads the strategy list for StrategyCenterActivity. execute shows loading and schedules a
 * background copy of the bundled strategyData.txt asset into prefs. Meanwhile it parses the list
 * on the calling thread from prefs, falling back to the asset when prefs are empty, and passes the
 * result to the activity through showGameList.
 */
package material.com.top.presenter;

import android.text.TextUtils;

import com.garsario.data.config.BigfootConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import material.com.base.app.BaseApplication;
import material.com.base.util.PrefStore;
import material.com.top.model.StrategyCenterResult;
import material.com.top.ui.activity.StrategyCenterActivity;
import material.com.top.ui.view.OverlayContracts;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyCenterPresenter extends OverlayContracts.Presenter {

    private StrategyCenterActivity activity;

    public StrategyCenterPresenter(StrategyCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.showLoading();
        BaseApplication.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    saveStrategyData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs without waiting for the background save, so on first launch prefs can still be
        // empty and the asset fallback supplies the same data.
        List<StrategyCenterResult.ResultBean> resultBeans = loadStrategyList();
        activity.showGameList(activity, resultBeans);
    }

    public void saveStrategyData() {
        String strategyData = loadDefaultStrategy();
        PrefStore.set(BaseApplication.getInstance(), "strategy_data", "key_strategy_data", strategyData);
    }

    private String loadDefaultStrategy() {
        return BigfootConfig.getInstance().readAsset("strategyData.txt");
    }

    /**
     * Expects a JSON object with a result array and maps that array through Gson into ResultBean
     * objects. Malformed JSON or a missing result array throws inside the try, and the empty list
     * is returned instead.
     */
    private List<StrategyCenterResult.ResultBean> loadStrategyList() {
        String strategyInfo = PrefStore.get(BaseApplication.getInstance(), "strategy_data", "key_strategy_data", "");

        if (TextUtils.isEmpty(strategyInfo)) {
            strategyInfo = BigfootConfig.getInstance().readAsset("strategyData.txt");
        }

        List<StrategyCenterResult.ResultBean> resultBeans = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(strategyInfo);
            JSONArray jsonArray = jsonObject.optJSONArray("result");

            Type type = new TypeToken<List<StrategyCenterResult.ResultBean>>(){}.getType();
            Gson gson = new Gson();
            resultBeans = gson.fromJson(jsonArray.toString(), type);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return resultBeans;
    }
}
