/*
 * Runs the remote abtest fetch right away on the app's executor when the app is in the foreground,
 * or as a one-time WorkManager job otherwise. Both paths call RemoteFetcher.fetch, which saves a
 * valid response locally.
 */
package com.garsario.data.config.abtest;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppState;

/**
 * 负责 AbTest 配置的加载和存储到本地.
 */
public class AbTestWorker extends Worker {


	public AbTestWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@NonNull
	@Override
	public ListenableWorker.Result doWork() {
		//拉取数据
		AbTestData.RemoteFetcher.fetch();
		// Success is reported whatever the fetch did, so WorkManager never retries a failed fetch.
		return ListenableWorker.Result.success();
	}

	public static void scheduleSync() {
		if (AppState.isForeground()) {
			//如果app在前台,直接执行
			runNow();
		} else {
			//如果app不在前台，workManager执行
			enqueueWork();
		}
	}

	/**
	 * 发起后台请求到abtest接口，拿到abtest值
	 */
	private static void enqueueWork() {
		// No constraints are set, so the job may run without a network and then simply save
		// nothing.
		OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AbTestWorker.class)
				.build();
		WorkManager.getInstance().enqueue(request);
	}

	/**
	 * 在前台时直接执行
	 */
	private static void runNow() {
		BaseApplication.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				AbTestData.RemoteFetcher.fetch();
			}
		});
	}

}
