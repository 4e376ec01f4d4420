/*
 * Holds usage data for one app: its name, package, system flag, install and last-use times,
 * installed days, click count, rank and a launcher name, as a Serializable value. Equality and
 * hashing depend only on packageName, so two instances with the same package count as the same
 * entry in sets and maps whatever their other fields hold.
 */
package com.garsario.data.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class SaveGameEntity implements Serializable{

    public boolean isSystemApp;
    public long lastTime;//上一次使用时间
    public long installTime;//安装时间
    public int days;//安装天数
    /**
     * This is the only private data field, so it is reached only through getLauncherName and
     * setLauncherName.
     */
    private String launcherName;
    public boolean isLovePlay;

    public String appName;
    /**
     * The NonNull annotation is not enforced here. The field starts null, and equals and hashCode
     * dereference it, so an instance whose package was never set throws NullPointerException from
     * either method.
     */
    @NonNull
    public String packageName;
    public int rankNum;
    public int clickNum;//点击次数


    public boolean getIsSystemApp() {
        return isSystemApp;
    }

    public void setSystemApp(boolean systemApp) {
        isSystemApp = systemApp;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getLauncherName() {
        return launcherName;
    }

    public void setLauncherName(String launcherName) {
        this.launcherName = launcherName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public boolean getIsLovePlay() {
        return isLovePlay;
    }

    public void setLovePlay(boolean lovePlay) {
        isLovePlay = lovePlay;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    @Override
    public boolean equals(Object obj) {

        // A null argument fails instanceof, so equals(null) returns false without touching
        // packageName.
        if (obj instanceof SaveGameEntity) {
            SaveGameEntity other = (SaveGameEntity) obj;
            return packageName.equals(other.packageName);
        }

        return false;
    }


    @Override
    public int hashCode() {

        // The result is 31 plus the package's hash, which keeps it consistent with equals because
        // both use only packageName. For example, a package of "a" (hash 97) gives 128.
        int hash = 31;
        hash = hash + packageName.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        // isLovePlay is not included in this text form.
        return "SaveGameEntity{" +
                "packageName='" + packageName + '\'' +
                ", rankNum=" + rankNum +
                ", appName='" + appName + '\'' +
                ", isSystemApp=" + isSystemApp +
                ", lastTime=" + lastTime +
                ", installTime=" + installTime +
                ", clickNum=" + clickNum +
                ", days=" + days +
                ", launcherName='" + launcherName + '\'' +
                '}';
    }
}
