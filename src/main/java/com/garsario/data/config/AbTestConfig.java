/*
 * Holds the abtest campaign/tag list and builds from it the JSON array and comma-joined string
 * that AbTestReporter attaches to reports. The single instance comes from Holder. Its constructor
 * loads the cached response and observes the stored entry, so when AbTestData.LocalStore saves new
 * JSON the list is reloaded and the report values rebuilt. init registers the reporter and, in the
 * main process, asks AbTestWorker for one remote fetch.
 */
package com.garsario.data.config;

import android.database.ContentObserver;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.garsario.data.bean.AbTestResp;
import com.garsario.data.config.abtest.AbTestData;
import com.garsario.data.config.abtest.AbTestReporter;
import com.garsario.data.config.abtest.AbTestUtil;
import com.garsario.data.config.abtest.AbTestWorker;
import com.calveto.RemotePreferences;
import com.oz.config.AppPrefs;
import com.oz.report.ReportFacade;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTestConfig {

	/**
	 * Stays null until a local load succeeds, and loadIfNeeded retries while it is null; once set,
	 * only reloadFromLocal replaces it.
	 */
	private List<AbTestResp.AbTest> tests;
	private volatile JSONArray reportArray;
	private volatile String reportString;
	

	private AbTestConfig() {
		updateReportString();
		registerObserver();
	}

	private void registerObserver() {
		// Watches the same prefs name and key that LocalStore writes.
		RemotePreferences.registerObserver(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				super.onChange(selfChange, uri);
				reloadFromLocal();
			}
		}, "abtest", "key_abtest_config");
	}

	@WorkerThread
	private void reloadFromLocal() {
		AbTestResp resp = AbTestData.LocalStore.load();
		if (resp == null) {
			AbTestUtil.log("onAbtestLocalChanged convert json to abTestResp is null ");
			return;
		}
		AbTestUtil.log("onAbtestLocalChanged, updateReportString again");
		this.tests = resp.getData();
		updateReportString();
	}

	private void loadIfNeeded() {
		if (tests != null) {
			return;
		}
		AbTestResp resp = AbTestData.LocalStore.load();
		if (resp == null || !resp.isOk()) return;
		this.tests = resp.getData();
	}

	
	private static class Holder {
		/**
		 * Built on first access to Holder, which the JVM initializes once, so the constructor runs
		 * a single time without locking.
		 */
		static AbTestConfig sInstance = new AbTestConfig();
	}

	
	public static AbTestConfig getInstance() {
		return Holder.sInstance;
	}

	/**
	 * Called by the application in each of its processes: every process adds the abtest tags to its
	 * reports, and only the main one fetches the config.
	 */
	public static void setMainProcess(boolean mainProcess) {
		init(mainProcess);
	}

	/** Registers the abtest report provider; when mainProcess is set, schedules a single fetch. */
	public static void init(boolean mainProcess) {
		getInstance(); // eager
		ReportFacade.setParamsProvider(new AbTestReporter());
		// The flag defaults to true and is cleared before scheduling, so later calls skip the
		// fetch while the stored flag stays false.
		if (mainProcess && AppPrefs.getKeepAliveFlag("abtest_first", true)) {
			AppPrefs.setKeepAliveFlag("abtest_first", false);
			AbTestWorker.scheduleSync();
		}

	}

	/**
	 * Try get a given campaign's tag.
	 *
	 * @return null if campaign not found.
	 */
	@Nullable
	public String getTagForCampaign(String campaign) {
		// Matching ignores case, and the first matching entry wins.
		if (TextUtils.isEmpty(campaign)) return null;
		loadIfNeeded();
		if (tests == null || tests.isEmpty()) return null;
		for (AbTestResp.AbTest t : tests) {
			if (campaign.equalsIgnoreCase(t.getCampaign())) {
				return t.getTag();
			}
		}
		return null;
	}

	/**
	 * @return abtag jsonarray , can be null
	 */
	@Nullable
	public JSONArray getReportArray() {
		return reportArray;
	}

	/**
	 * @return abtag string , can be null.
	 */
	@Nullable
	public String getReportString() {
		return reportString;
	}

	private synchronized void updateReportString() {
		AbTestUtil.log("before updateReportString: %s", reportArray);
		loadIfNeeded();
		// With no tests the earlier report values stay as they were rather than being cleared.
		if (tests == null || tests.isEmpty()) return;
		JSONArray array = new JSONArray();
		StringBuilder sb = new StringBuilder();
		// For tests (a,x) and (b,y) this builds [{"key":"a","value":"x"},{"key":"b","value":"y"}]
		// and a=x,b=y, with commas only between pairs.
		for (int i = 0; i < tests.size(); i++) {
			AbTestResp.AbTest t = tests.get(i);
			String campaign = t.getCampaign();
			String tag = t.getTag();
			try {
				JSONObject obj = new JSONObject();
				obj.put("key", campaign);
				obj.put("value", tag);
				array.put(i, obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sb.append(t.getCampaign()).append("=").append(t.getTag());
			if (i < tests.size() - 1) {
				sb.append(",");
			}
		}
		reportArray = array;
		reportString = sb.toString();
		AbTestUtil.log("after updateReportString: %s", reportArray);
	}


}
